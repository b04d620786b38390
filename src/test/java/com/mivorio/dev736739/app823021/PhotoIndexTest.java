/*
 * Drives the launch activity Gallery158537 end to end under Robolectric, after waiting for its
 * four thumbnail cells. It checks the toolbar title, thumbnail loading and caching, and the tap
 * that opens the viewer beside a banner. It also checks sharing through FileAssetProvider and
 * setting a wallpaper twice. FileAssetProviderTest also uses its static helpers for waiting,
 * reading streams and assets, picking context-menu entries and checking wallpaper output.
 */
package com.mivorio.dev736739.app823021;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * Asset folder of the test photos, relative to the assets root; the files the tests name sit
     * directly under it.
     */
    static final String PHOTOS = "Gallery158537/gallery_0/";

    /** Runs the main looper, while background work goes on, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Makes up to 500 tries 10 ms apart, about five seconds in all. Each try idles the main
        // looper so posted results such as onPostExecute can run, and the final assert fails the
        // test on timeout.
        for (int tries = 0; tries < 500 && !condition.call(); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Copies the whole stream through an 8 KB buffer and then closes it, so callers pass streams
     * they no longer need.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String file) throws IOException {
        // Reads the packaged asset itself, which is the reference that served or copied bytes are
        // compared against.
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file));
    }

    /** Long-presses the view and picks the context menu entry with that title. */
    static void chooseFromContextMenu(View view, int titleResId) {
        // performLongClick is true only if something handled the press, here the registered
        // context menu. Robolectric shows that menu as an AlertDialog, whose entries are matched
        // to the title by their text.
        assertTrue(view.performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(view.getContext().getString(titleResId))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // When no entry matches, the test fails and names the title it looked for.
        throw new AssertionError("no menu entry " + view.getContext().getString(titleResId));
    }

    /**
     * Checks what "set as wallpaper" leaves: the copy under that name with the asset's bytes, its
     * MediaStore row, and the Set As chooser with read and write grants.
     */
    static void assertWallpaperOffered(Intent chooser, String copyName, String photo) throws IOException {
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wallpaper Harley Davidson/" + copyName);
        // The copy must hold exactly the asset's bytes.
        assertArrayEquals(asset(photo), read(new FileInputStream(copy)));
        List<ShadowContentResolver.InsertStatement> rows =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // Only the newest insert is checked, so a second wallpaper is judged by its own row.
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The Set As intent points at the new MediaStore row, not at the file or the asset.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking keeps only the two grant bits, so other flags on the intent do not matter.
        assertEquals(grants, setAs.getFlags() & grants);
    }

    static Gallery158537 startIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the activity the way the launcher would, after first confirming that the launcher
        // entry is Gallery158537.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery158537.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume.
        final Gallery158537 index = Robolectric.buildActivity(Gallery158537.class, launch).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Four children means all four photo cells are laid out.
                return index.recyclerView.getChildCount() == 4;
            }
        });
        return index;
    }

    static View cell(Gallery158537 index, int position) {
        // Returns null, which causes a NullPointerException here, for a position that is not laid
        // out. Positions 0 to 3 are laid out once startIndex returns.
        return index.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void launcherOpensPhotoIndexWithToolbarTitle() throws Exception {
        Gallery158537 index = startIndex();

        assertEquals("Photo Gallery", index.getSupportActionBar().getTitle());
        // The index must use DetachingRecyclerView rather than a plain RecyclerView.
        assertTrue(index.recyclerView instanceof DetachingRecyclerView);
    }

    @Test
    public void thumbnailsLoadAndCachedFilesAreSetAtOnce() throws Exception {
        final Gallery158537 index = startIndex();
        // Thumbnails decode on background threads, so the test waits until every cell has a
        // drawable.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 4; i++) {
                    if (((ImageView) cell(index, i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });

        // A fresh holder bound to position 3 after loading must get its image straight from the
        // cache.
        RecyclerView.ViewHolder holder = index.adapter.onCreateViewHolder(index.recyclerView, 0);
        index.adapter.onBindViewHolder(holder, 3);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        // The null task is never touched here because orange_diamond.jpg is already cached. On a
        // miss, getOrLoad would fail trying to run it.
        assertSame(ImageCache.getInstance(index).getOrLoad(PHOTOS + "orange_diamond.jpg", null),
                thumbnail.getDrawable());
        // A null tag means no load can replace this image later, because ImageLoadTask sets an
        // image only on a view tagged with its own file.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOnThumbnailOpensViewerAtThatPhotoBesideBanner() throws Exception {
        Gallery158537 index = startIndex();

        cell(index, 2).performClick();

        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery158537_Content.class.getName(), opened.getComponent().getClassName());
        // -1 is only the fallback here, so a missing extra fails the check.
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // CLEAR_TOP reuses a viewer that is already open instead of stacking another.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LinearLayout ads = index.findViewById(R.id.contentAdLayout);
        // Exactly one child, because loadBanner clears the slot before adding, so repeated loads
        // never stack banners.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdNetworkBanner);
    }

    @Test
    public void shareOffersTheAssetThroughFileAssetProvider() throws Exception {
        Gallery158537 index = startIndex();

        // Cell 0 holds red_circle.jpg.
        chooseFromContextMenu(cell(index, 0), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream names the asset under the provider's authority rather than by a file
        // path.
        assertEquals("content://com.mivorio.dev736739.app823021.provider.FileAssetProvider/" + PHOTOS + "red_circle.jpg",
                uri.toString());
        Cursor row = index.getContentResolver().query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("red_circle.jpg", row.getString(row.getColumnIndex("_display_name")));
        // Unlike the row for a file that does not exist in FileAssetProviderTest, an existing
        // asset's row reports _size, equal to the asset's byte count.
        assertEquals(asset("red_circle.jpg").length, row.getLong(row.getColumnIndex("_size")));
        row.close();
        assertEquals("image/jpeg", index.getContentResolver().getType(uri));
        // The bytes read through the provider must be the asset's own.
        assertArrayEquals(asset("red_circle.jpg"), read(index.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        // Granted before the index starts, because the copy is written to shared external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery158537 index = startIndex();

        chooseFromContextMenu(cell(index, 1), R.string.photo_context_menu_wallpaper);
        // Cell 1 holds green_square.jpg, and the first copy is named wallpaper.jpg.
        assertWallpaperOffered(shadowOf(index).getNextStartedActivity(), "wallpaper.jpg", "green_square.jpg");

        chooseFromContextMenu(cell(index, 1), R.string.photo_context_menu_wallpaper);
        // A second pick does not overwrite the first copy; it takes the next free name,
        // wallpaper1.jpg.
        assertWallpaperOffered(shadowOf(index).getNextStartedActivity(), "wallpaper1.jpg", "green_square.jpg");
    }
}
