/*
 * Wraps the start of a screen in a Runnable and hands it to the shared interstitial from AdLoader.
 * The screen starts whenever that gate runs its action, and only if it does.
 */
package com.mivorio.dev736739.app823021;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the interstitial gate, whose state decides when the screen starts.
 */
public final class ActivityLauncher {

    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
