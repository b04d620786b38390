/*
 * Both switches return a fixed false, so setting a wallpaper stays available in the photo index
 * and in the viewer. sendEmail builds a mail intent and offers it through a chooser.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Switches fixed at build time, and the build's e-mail action.
 */
public final class BuildFlags {

    /**
     * A restricted build leaves out setting a photo as wallpaper from the photo index.
     */
    public static boolean isRestricted() {
        return false;
    }

    /**
     * Leaves out setting a photo as wallpaper from the photo viewer.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * Offers an e-mail to the address, with that subject and text, to the mail apps. NEW_TASK lets
     * it start from an application context too.
     */
    public static void sendEmail(Context context, String address, String subject, String text) {
        // SENDTO with mailto data lets only mail apps answer. The address also goes into
        // EXTRA_EMAIL for apps that read that extra instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default title.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
