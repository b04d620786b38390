/*
 * Base for interstitial ad helpers: subclasses report state and readiness, and show stores a
 * caller action and decides when it runs. Under IMMEDIATE or AFTER_SHOW, or when the ad isn't
 * ready, show runs the action itself. Otherwise the action waits for onAdSuccess, or, under
 * ON_SUCCESS_OR_FAILURE, for either callback. Static fields hold audio-player broadcast state
 * shared by all instances.
 */
package com.mivorio.dev736739.app823021;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    // Audio player service IPC stuff
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    static AudioItem pendingAudioItem;
    static boolean awaitingItem = false;

    boolean ready = true;

    protected abstract boolean isLoaded();
    protected abstract boolean isAvailable();
    protected abstract boolean isReady();
    protected abstract int getState();
    protected abstract void load();

    protected abstract boolean canShow(Activity activity);

    public String getAdUnitId() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Acts only on its matching action: converts the state extra with valueOf, which throws for an
     * unknown name, and on Paused stores the item extra if awaitingItem is set, then clears that
     * flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if ("".equals(intent.getAction())) {
                    String stateName = intent.getStringExtra("");

                    AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);

                    switch (state) {
                        case Paused:

                            if (awaitingItem) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                awaitingItem = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public final boolean show(Runnable action) {
        pendingAction = action;
        if (getState() == AdState.IMMEDIATE) {
            // Run the action immediately.
            runPendingAction();
            AdLoader.loadNext();

        }

        boolean result = isReady();

        if (!result || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.loadNext();
        }
        return result;
    }

    private Runnable pendingAction;

    protected final void onAdSuccess() {
        if (getState() == AdState.ON_SUCCESS || getState() == AdState.ON_SUCCESS_OR_FAILURE) {

            runPendingAction();

        }
        AdLoader.loadNext();
    }

    protected final void onAdFailure() {
        if (getState() == AdState.ON_SUCCESS_OR_FAILURE) {

            runPendingAction();

        }
        AdLoader.loadNext();
    }

    /**
     * Clears the action after running it, so later callbacks for the same show call do nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();

            pendingAction = null;
        }
    }
}
