/*
 * Fixes InterstitialHelperBase's contract with a stub gate whose state and readiness are set. show
 * must run the action exactly once, at the moment the state names, or at once when no ad is ready.
 * It must also return whether an ad was ready. The second test drives the static audio receiver
 * through local broadcasts and checks when it takes the pending item.
 */
package com.mivorio.dev736739.app823021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** A gate with a set state and readiness. */
    private static final class Gate extends InterstitialHelperBase {
        /**
         * One flag answers every readiness check below, so a gate is either wholly ready or wholly
         * not.
         */
        final int state;
        final boolean adReady;

        Gate(int state, boolean adReady) {
            this.state = state;
            this.adReady = adReady;
        }

        protected boolean isLoaded() { return adReady; }
        protected boolean isAvailable() { return adReady; }
        protected boolean isReady() { return adReady; }
        protected int getState() { return state; }
        /**
         * A no-op, so the test never loads a real ad.
         */
        protected void load() { }
        protected boolean canShow(Activity activity) { return adReady; }
    }

    private static final class Counter implements Runnable {
        /**
         * A count rather than a flag, so a second run would show as 2.
         */
        int runs;

        public void run() {
            runs++;
        }
    }

    /** How many times the action ran: after show, after a failed ad, then after a successful one. */
    private static String runsOf(int state, boolean adReady) {
        // Each digit is the run count after one step. Example for ON_SUCCESS_OR_FAILURE with a
        // ready ad: nothing runs at show (0), the failure runs it (1), and the success does not
        // run it again (1), giving "011".
        Gate gate = new Gate(state, adReady);
        Counter action = new Counter();
        gate.show(action);
        String runs = "" + action.runs;
        gate.onAdFailure();
        runs += action.runs;
        gate.onAdSuccess();
        return runs + action.runs;
    }

    @Test
    public void showRunsTheActionOnceWhenTheStateSays() {
        // IMMEDIATE and AFTER_SHOW run the action at show and ON_SUCCESS waits for success. A gate
        // with no ready ad runs the action at once, whatever its state.
        assertEquals("111", runsOf(AdState.IMMEDIATE, true));
        assertEquals("111", runsOf(AdState.AFTER_SHOW, true));
        assertEquals("001", runsOf(AdState.ON_SUCCESS, true));
        assertEquals("011", runsOf(AdState.ON_SUCCESS_OR_FAILURE, true));
        assertEquals("111", runsOf(AdState.ON_SUCCESS, false));
        // show returns false when no ad was ready and true when one was.
        assertFalse(new Gate(AdState.ON_SUCCESS, false).show(new Counter()));
        assertTrue(new Gate(AdState.ON_SUCCESS, true).show(new Counter()));
    }

    @Test
    public void audioReceiverTakesTheItemOfTheFirstPausedStateWhileAwaiting() {
        AudioItem earlier = new AudioItem("earlier");
        // The receiver's state lives in package-visible statics, so the test seeds it directly.
        InterstitialHelperBase.pendingAudioItem = earlier;
        InterstitialHelperBase.awaitingItem = true;
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());

        broadcasts.sendBroadcast(new Intent("").putExtra("", AudioPlayer.PlaybackState.Playing.name()));
        // LocalBroadcastManager delivers through the main looper, which must be idled before
        // checking the result.
        shadowOf(Looper.getMainLooper()).idle();
        // While awaiting, a Playing state is ignored: the flag and the earlier item both stay.
        assertTrue(InterstitialHelperBase.awaitingItem);
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);

        broadcasts.sendBroadcast(new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        shadowOf(Looper.getMainLooper()).idle();
        // The first Paused state ends the wait and replaces the item with whatever the broadcast
        // carries.
        assertFalse(InterstitialHelperBase.awaitingItem);
        // The state and the item share the extra name "", so the item read back is none.
        assertNull(InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.pendingAudioItem = earlier;
        broadcasts.sendBroadcast(new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the wait is over, a further Paused state leaves the item alone.
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);
    }
}
