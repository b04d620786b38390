/*
 * Shows the gallery's bundled asset photos one per page in a ViewPager and offers caption
 * toggling, sharing and set-as-wallpaper from the options and context menus. The adapter builds
 * each page fragment from three parallel string arrays and keeps weak references to live
 * fragments. That lets a change to captionsShown reach pages already on screen, while new pages
 * read the flag when they are created. Share copies the asset into internal storage and hands a
 * file-provider URI to a chooser. Wallpaper first checks the storage write permission, then either
 * copies the asset into the public Pictures folder for an attach-data chooser or streams it
 * straight into WallpaperManager. A receiver registered in onCreate and removed in onDestroy turns
 * the wallpaper-changed broadcast into a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev736739.app823021;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the gallery's bundled asset photos, with caption toggling, sharing and
 * set-as-wallpaper. Registered in onCreate as the pager's page-change listener through
 * onPageScrolled and onPageSelected.
 */
public class Gallery158537_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; its only use here is answering isParentReachable.
     */
    private static ThemeHelper activityHelper = new ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    @SuppressWarnings("WeakerAccess")
    PhotoViewPager pager;

    int startIndex = -1;

    /**
     * When true, onCreate moves the pager to the page given by the launching intent's
     * index_position extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it, and
     * onRequestPermissionsResult matches the same value 2.
     */
    private int permissionRequestCode;

    /**
     * Fixed when the activity is constructed; gates the wallpaper menu entries as well as
     * setWallpaper and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * instance exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
     * reports the change, so only changes made here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Initialised from captionsEnabled, which is declared above and so already true; onCreate
     * overwrites it from saved state.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Obtained in onCreate and handed to every page fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
     * the fragments that are alive are tracked separately in the map below.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to the fragment currently attached there; weak references let
         * fragments be collected, and a cleared entry returns null from get().
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a page from the files, titles and captions arrays at the same index, so the
         * titles and captions arrays must be at least as long as the files array. Returns null
         * only when resources or an array are missing. Example: position 0 with files[0] "a.jpg"
         * loads asset "Gallery158537/gallery_0/a.jpg" with the current caption flag and the shared
         * cache.
         */
        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery158537_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery158537_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery158537_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String path = "Gallery158537/gallery_0/" + photoFiles[position];
                    return PhotoViewerFragment.newInstance(path, photoTitles[position], photoCaptions[position], captionsShown, imageCache);
                }
            }
            return null;
        }

        /**
         * The page count is the length of the files array, looked up again on every call.
         */
        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery158537_photo_files).length;
        }

        /**
         * Returns the fragment the base adapter reuses or creates through getItem, then replaces
         * any older weak reference at that position so the map points at the fragment now
         * attached. The cast assumes every page is a PhotoViewerFragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                // Keep a weak reference so caption changes can reach the live fragments
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }

        /**
         * Clears the reference but leaves the key, so later lookups for this position get null
         * until the page is instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    /**
     * Copies the photo at position from the assets into a subfolder of the public Pictures
     * directory and returns a file URI for the copy, or null when the position has no photo. With
     * nameAsWallpaper the base name becomes "wallpaper" and the asset's extension is kept, so
     * "b.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is taken. The URI
     * is returned even when the copy throws, because the IOException is only printed.
     */
    private Uri saveImageToPictures(int position, boolean nameAsWallpaper) {
        String filePath = getPhotoPath(position);
        File dest = null;

        if (filePath != "") {
            final Uri original = Uri.parse(filePath);
            if (original != null) {

                String fileName = original.getLastPathSegment();
                // The extension keeps its dot; asset names need a dot, since lastIndexOf returns
                // -1 without one and substring(-1) throws.
                String ext = fileName.substring(fileName.lastIndexOf("."));
                if (nameAsWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }

                File file;
                // The public Pictures directory API exists from API level 8; older devices build
                // the same location under the external storage root.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Harley Davidson"
                    );
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator+"Wallpaper Harley Davidson");
                }
                // Creates the folder and any missing parents before uniqueFileUrl looks for a free
                // name inside it.
                if(!file.exists()) file.mkdirs(); // Just in case...

                String path = file.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUrl(path, fileName, ext);
                }

                Uri resultUri;
                if (path != null) {
                    resultUri = Uri.parse(path);
                    if (resultUri != null) {
                        dest = new File(resultUri.getPath());
                    }
                } else {
                    resultUri = null;
                }

                if (dest != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(filePath), dest);

                        // Asks the media scanner to index the new file; getMediaStoreUri later
                        // finds it by the same absolute path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));

                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                    }
                }
                return resultUri;
            }
        }
        return null;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI; id 42, for example, gives EXTERNAL_CONTENT_URI followed by "/42". With no row
     * it inserts one for an existing file and returns the new URI, or returns null when the file
     * is missing. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Picks a name not yet taken in the folder by appending 1, 2 and so on before the extension.
     * With "wallpaper.jpg" and "wallpaper1.jpg" present it returns the URI for "wallpaper2.jpg".
     */
    private static String uniqueFileUrl(String path, String fileName, String ext) {

        String name = fileName + ext;
        File dest = new File(path, name);
        int append = 0;

        while (dest.exists()) {
            append++;
            name = fileName + append + ext;
            dest = new File(path, name);

        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Copies the asset's bytes to the destination file in 8 KB chunks; a read, write or close
     * failure is printed and rethrown to the caller. Closing the buffered output stream in finally
     * also flushes its last bytes.
     */
    private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int len;

            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            while((len = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the caption flag, registers the wallpaper receiver and wires the pager to the
        // adapter and to this activity as page listener. It then jumps to the start page before
        // loading the banner.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery158537_activity_title);

        if (savedInstanceState != null) {
            // A missing key defaults to captions shown.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, for example 32 px at density 2.0;
        // the cast drops any fraction.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means no start index. Any other value goes to setCurrentItem without a range check.
            if (index != -1) {
                // Without smooth scrolling, so the pager opens directly on that page.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again by onDelayedAdLoad into the same layout.
        AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style passes
        // through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    /**
     * Override this to return false if you need to manage the window color yourself
     * @return whether base class should handle the window color or not.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds entries only for enabled features. The group id identifies the action, 1 for
        // wallpaper and 3 for share, because both items use item id 0.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;

        // Both actions work on the page currently shown; the switch dispatches on the group ids
        // set in onCreateContextMenu.
        int index_position = pager.getCurrentItem();
        if (index_position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set wallpaper
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    // Share
                    if (shareEnabled) {
                        final Intent intent = createShareChooser(index_position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    // Handle the other actions using default code
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Entries for disabled features are removed after inflation. Share is added in code with
        // the R.id.share id so onOptionsItemSelected matches it, and it always shows in the
        // toolbar with an icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                // Remove if disabled
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.share:
                final Intent intent = createShareChooser(pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                handled = true;
                break;
            case R.id.captions:

                // The current page animates the change, and other pages still reachable through
                // the weak references switch without animation. Pages that are not alive pick up
                // the new flag from getItem when they are recreated.
                captionsShown = !captionsShown;
                int index_position = pager.getCurrentItem();

                updatePhotoFragment(index_position, captionsShown, true);
                // Update the other fragments that are still alive, without animation
                for (int position = 0; position < pagerAdapter.getCount(); position++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragments.get(position);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    final PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (position != index_position && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsShown, false);
                    }
                }
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Sets the wallpaper for the current page once WRITE_EXTERNAL_STORAGE is granted. When it is
     * not granted, it either shows a rationale dialog whose OK button requests it or requests it
     * at once. In both cases the answer arrives in onRequestPermissionsResult with code 2, which
     * uses whatever page is current at that time.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user, then request the permission
                // if the user agrees.
                String message = getString(R.string.file_save_permission_request);
                // Both dialog buttons share this listener; only BUTTON_POSITIVE requests the
                // permission, so Cancel just closes the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                ActivityCompat.requestPermissions(Gallery158537_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                showPermissionRationale(message, onClickListener);
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the wallpaper request made by checkPermissionThenSetWallpaper; other codes go
        // to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create().show();
    }



    /**
     * From API 9 on, or when WallpaperSupport prefers the chooser, this delegates to
     * setAsWallpaper. Otherwise it streams the asset directly into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.isChooserPreferred())) {
                setAsWallpaper(index);
            } else {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before the write so that the wallpaper-changed broadcast triggered
                        // by setStream produces the success toast.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(path);
                        try {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(ins);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            ins.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioEx) {
                        wallpaperPending = false; // Not pending anymore
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy named "wallpaper", since wallpaperEnabled is true inside this branch, and
     * resolves its MediaStore content URI. It then offers the URI through an ATTACH_DATA chooser
     * so the user picks the app that applies it. Nothing happens when no URI can be resolved.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);
            if (path != "") {

                Uri original = saveImageToPictures(index, wallpaperEnabled);
                File photoFile = new File(original.getPath());

                Uri uri = getMediaStoreUri(this, photoFile);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the content URI without holding storage
                    // permissions itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Fall back to setting the wallpaper directly
                        if (WallpaperSupport.hasFallbackDialog()) {
                            WallpaperSupport.showFallbackDialog(this);
                        } else {
                            // Does the same direct WallpaperManager write as setWallpaper; a
                            // NullPointerException anywhere inside ends it with no message.
                            try {
                                try {
                                    wallpaperPending = true;
                                    InputStream ins = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(ins);
                                    } finally {
                                        ins.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioEx) {
                                    wallpaperPending = false; // Not pending anymore
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException e1) {
                                // Give up silently
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page at position and the next one are on screen, so both get
        // the current caption state. A position + 1 past the last page is dropped by the range
        // check in updatePhotoFragment.
        updatePhotoFragment(position, captionsShown, false);
        updatePhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        updatePhotoFragment(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applies the caption state to the fragment at position and ignores out-of-range positions.
     * Going through instantiateItem returns the fragment the adapter already holds or creates one,
     * and also refreshes the weak-reference map.
     */
    private void updatePhotoFragment(int position, boolean show, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Stored under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Assigned before the superclass restore runs; a missing key defaults to captions
            // shown.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the single registration in onCreate for this instance.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the asset path for a position; files[2] "c.jpg", for example, gives
     * "Gallery158537/gallery_0/c.jpg". An out-of-range position or a blank entry gives an empty
     * string, which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String result = "";
        String[] files = getResources().getStringArray(R.array.Gallery158537_photo_files);
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            result = "Gallery158537/gallery_0/" + files[position];
        }
        return result;
    }

    /**
     * Builds an ACTION_SEND intent by copying the asset into the app's internal files directory
     * and exposing it through the file provider whose authority is the package name plus
     * ".provider". The file name is the current time in milliseconds plus the asset's extension,
     * so each share writes a new file. Returns null when sharing is off, the index has no photo,
     * or any step throws.
     */
    private Intent createShareIntent(int index) {

        if (shareEnabled) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String path = getPhotoPath(index);

            // Copy the asset to internal storage so it can be shared through the file provider
            if (path != "") {
                String ext = path.substring(path.lastIndexOf("."));
                String name = System.currentTimeMillis() + ext;
                File file = new File(getFilesDir(), name);

                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    int read;
                    fos = new FileOutputStream(file);
                    // Reads in 1 KB chunks; the loop ends when read returns -1, and a zero count
                    // also ends it.
                    while ((read = in.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    in.close();

                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

                    // Lets the receiving app read the provider URI without needing storage
                    // permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception ex) {
                    return null;
                } finally {
                    // Closes what a failed copy left open; a second close does nothing.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when sharing is off or the intent could not be built, and callers then skip
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        Intent chooser = null;
        if (shareEnabled) {
            final Intent intent = createShareIntent(position);
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158537_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    /**
     * Shows the toast only when this activity set wallpaperPending, and clears the flag so one
     * change gives one toast; wallpaper changes made elsewhere are ignored.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false; // Not pending anymore
            }
        }
    }
}
