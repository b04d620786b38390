/*
 * Uses the package manager, through MivorioApplication's static context, to tell which wallpaper
 * routes the device has. It can also open the system picker, which doubles as the fallback dialog.
 */
package com.mivorio.dev736739.app823021;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper, beside the Set As chooser.
 */
public final class WallpaperSupport {

    /**
     * WallpaperManager sets a wallpaper from a stream from API 5 on.
     */
    public static boolean supportsDirectSet() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Some app takes the Set As intent for an image.
     */
    public static boolean isChooserPreferred() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Some app, the system's wallpaper picker, takes ACTION_SET_WALLPAPER.
     */
    public static boolean canOpenPicker() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openPicker(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the action, so
        // callers check canOpenPicker first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The fallback dialog offers the system's wallpaper pickers: ACTION_SET_WALLPAPER itself, for
     * which the system shows its own choice when several answer.
     */
    public static boolean hasFallbackDialog() {
        return canOpenPicker();
    }

    public static void showFallbackDialog(Activity activity) {
        openPicker(activity);
    }

    private static boolean resolves(Intent intent) {
        // Needs MivorioApplication.onCreate to have run, because the static context is null before
        // it. A null result from resolveActivity means no installed activity takes the intent.
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }
}
