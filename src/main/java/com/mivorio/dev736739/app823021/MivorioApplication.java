/*
 * Keeps the application context in a static for code that has no context of its own, such as
 * WallpaperSupport. It also sets InterstitialHelperBase's static broadcast fields when the process
 * starts, so everything reading those statics depends on this onCreate having run.
 */
package com.mivorio.dev736739.app823021;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // The audio player service reports its playback state by local broadcast.
        InterstitialHelperBase.appContext = appContext;
        // The manager is the application's own, so the receiver hears only broadcasts sent inside
        // this process.
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(appContext);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
