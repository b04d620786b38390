// Stand-in for the ad network's interstitial ads, which are not part of this build: it never has
// an ad ready, so the gate runs each action at once.
package com.mivorio.dev736739.app823021;

import android.app.Activity;

public class AdNetworkInterstitial extends InterstitialHelperBase {

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.ON_SUCCESS_OR_FAILURE;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }
}
