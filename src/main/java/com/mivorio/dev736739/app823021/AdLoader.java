/*
 * Keeps one interstitial gate for the whole process and puts banners into ad slots. The gate is
 * created and given its first load on first request. ActivityLauncher shows screens through that
 * gate, and loadNext asks it for another ad.
 */
package com.mivorio.dev736739.app823021;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Holds the app's interstitial helper and puts the ad network's banners into the screens.
 */
public final class AdLoader {

    private static InterstitialHelperBase interstitial;

    /**
     * The app's interstitial helper, made on first use with its first ad loading.
     */
    static synchronized InterstitialHelperBase getInterstitial() {
        // Synchronized, so two callers asking at the same moment still get one instance and one
        // first load.
        if (interstitial == null) {
            interstitial = new AdNetworkInterstitial();
            interstitial.load();
        }
        return interstitial;
    }

    /**
     * Loads the next interstitial ad.
     */
    public static void loadNext() {
        getInterstitial().load();
    }

    public static void loadInto(Activity activity, LinearLayout adLayout) {
        loadBanner(activity, adLayout, AdSettings.Placement.CONTENT);
    }

    /**
     * Replaces what the layout holds with a new banner for the placement.
     */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        // A null layout means the screen has no ad slot. Clearing the layout first keeps exactly
        // one banner however often this runs.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(new AdNetworkBanner(activity, placement));
        }
    }
}
