/*
 * Robolectric tests drive the photo viewer screen, Gallery158537_Content: opening at a given
 * index, swiping, going up, toggling captions across a recreation, sharing a copy of the photo,
 * and setting it as the wallpaper. Each test opens its own viewer through openViewer and reads the
 * live pages out of the pager adapter with page. Shared fixtures such as asset, read, idleUntil
 * and the context-menu and wallpaper checks come from PhotoIndexTest. Where Glide or an animation
 * finishes after a delay, the tests idle the main looper or poll until the state is reached.
 */
package com.mivorio.dev736739.app823021;

import static com.mivorio.dev736739.app823021.PhotoIndexTest.PHOTOS;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.asset;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.assertWallpaperOffered;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.chooseFromContextMenu;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.idleUntil;
import static com.mivorio.dev736739.app823021.PhotoIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the viewer with the "index_position" extra, then drains the main looper
     * so work posted during setup has run before a test reads the pages.
     */
    private ActivityController<Gallery158537_Content> openViewer(int index) {
        Intent intent = new Intent(app, Gallery158537_Content.class).putExtra("index_position", index);
        ActivityController<Gallery158537_Content> viewer =
                Robolectric.buildActivity(Gallery158537_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /**
     * Reaches into the adapter's kept fragments, so only the current page and its neighbours are
     * read here, such as pages 0 to 2 around index 1.
     */
    private static View page(Gallery158537_Content viewer, int position) {
        Fragment page = viewer.pagerAdapter.fragments.get(position).get();
        return page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captionVisibility(Gallery158537_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_area).getVisibility();
    }

    /** Glide's image in the view, faded in over the cached thumbnail where there was one. */
    private static GlideBitmapDrawable fullPhoto(ImageView photo) {
        Drawable shown = photo.getDrawable();
        // Layer 1 of the transition is the incoming full image and layer 0 is the thumbnail being
        // faded out.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // Gives null while only a placeholder or nothing is shown, which is the condition the
        // tests poll on.
        return shown instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) shown : null;
    }

    @Test
    public void opensAtIndexShowsPhotoSwipesAndGoesUp() throws Exception {
        final Gallery158537_Content viewer = openViewer(2).get();

        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue triangle", text(page(viewer, 2), R.id.title));
        assertEquals("A blue triangle on white", text(page(viewer, 2), R.id.caption));
        final ImageView photo = page(viewer, 2).findViewById(R.id.photo);
        // Glide decodes off the main thread, so one idle is not enough: the test polls until the
        // full image has replaced any placeholder.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fullPhoto(photo) != null;
            }
        });
        // GlideConfiguration asks for full colour; Glide 3 alone decodes JPEG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, fullPhoto(photo).getBitmap().getConfig());
        LinearLayout ads = viewer.findViewById(R.id.contentAdLayout);
        // The banner must be the first child of the ad layout.
        assertTrue(ads.getChildAt(0) instanceof AdNetworkBanner);

        viewer.pager.beginFakeDrag();
        // Dragging left by half the pager width, for example 540 of 1080 px, is enough to settle
        // on the next page, which moves the pager from 2 to 3.
        viewer.pager.fakeDragBy(-viewer.pager.getWidth() / 2f);
        viewer.pager.endFakeDrag();
        // One second lets the settle scroll finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, viewer.pager.getCurrentItem());
        assertEquals("Orange diamond", text(page(viewer, 3), R.id.title));

        // Up must start the index screen by name and also finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery158537.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery158537_Content> controller = openViewer(1);
        Gallery158537_Content viewer = controller.get();

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The neighbouring pages hide at once, while the current page stays visible until its fade
        // ends within the second idled below.
        assertEquals(View.GONE, captionVisibility(viewer, 0));
        assertEquals(View.GONE, captionVisibility(viewer, 2));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(viewer, 1));

        // Recreation must keep the hidden state, so all three rebuilt pages come back with their
        // captions gone.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, captionVisibility(viewer, position));
        }

        // A second toggle shows the captions again on every live page.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.VISIBLE, captionVisibility(viewer, position));
        }
    }

    @Test
    public void shareOffersACopyThroughFileProviderWrapper() throws Exception {
        Gallery158537_Content viewer = openViewer(0).get();

        // Page 0 shows red_circle.jpg, which is why the shared bytes below are compared with that
        // asset.
        chooseFromContextMenu(page(viewer, 0).findViewById(R.id.photo), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", and reading through the app's
        // content resolver must return the same bytes as the asset.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(asset("red_circle.jpg"), read(app.getContentResolver().openInputStream(uri)));

        // When the copy fails (the files folder is a plain file), the toolbar's Share starts nothing.
        File files = viewer.getFilesDir();
        // The folder is emptied first because File.delete fails on a directory that still holds
        // files.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // A plain file now sits at the files path, so no copy can be written beneath it.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionFirst() throws Exception {
        Gallery158537_Content viewer = openViewer(3).get();
        // With the rationale flag set, the viewer must explain itself in a dialog before it asks
        // for the permission.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request goes out only after the positive button, with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with that same request code 2, after the permission has
        // been granted.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Index 3 is orange_diamond.jpg, which should be offered under the name wallpaper.jpg.
        assertWallpaperOffered(shadowOf(viewer).getNextStartedActivity(), "wallpaper.jpg", "orange_diamond.jpg");
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetDirectlyOrThroughThePicker() throws Exception {
        // Granting the permission first skips the rationale dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // viewer's first choice fails and it takes its fallback.
        shadowOf(app).checkActivities(true);
        Gallery158537_Content viewer = openViewer(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The success toast is expected only after the system's wallpaper-changed broadcast has
        // been delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit starts resolve only to filters with the default category, so without it the
        // picker would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        // The index screen's own context menu must take the same picker path.
        Gallery158537 index = PhotoIndexTest.startIndex();
        chooseFromContextMenu(PhotoIndexTest.cell(index, 0), R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
