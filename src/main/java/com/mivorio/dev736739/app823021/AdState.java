package com.mivorio.dev736739.app823021;

/**
 * When the interstitial gate runs its action (InterstitialHelperBase.getState()).
 */
public final class AdState {
    /** At once, before any ad. */
    public static final int IMMEDIATE = 0;
    /** As soon as the ad is shown. */
    public static final int AFTER_SHOW = 1;
    /** When the ad succeeds. */
    public static final int ON_SUCCESS = 2;
    /** When the ad succeeds or fails. */
    public static final int ON_SUCCESS_OR_FAILURE = 3;
}
