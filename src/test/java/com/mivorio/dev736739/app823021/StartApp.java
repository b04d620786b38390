/*
 * Runs with native graphics, so drawing the decor view yields real pixels rather than a blank
 * bitmap. The launcher screen is looked up through the package manager, so the run follows
 * whatever the manifest declares.
 */
package com.mivorio.dev736739.app823021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (see README): not a test, and left out of the test run
 * by its name. It opens the manifest's launcher screen, waits for the thumbnails, prints the
 * toolbar title and the thumbnail count, and saves the screen as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This gives null when the manifest declares no launcher activity, and the next line would
        // then fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int shown = 0;
        // This polls for up to 500 tries of 10 ms, about 5 s, and stops once every attached cell
        // has a drawable. For example, 4 of 6 cells shown keeps it waiting, while 6 of 6 ends the
        // loop.
        for (int tries = 0; tries < 500 && (shown == 0 || shown < recycler.getChildCount()); tries++) {
            // The sleep gives the background decoders time to work, and the idle then delivers the
            // results they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The count is rebuilt on every pass because cells may be attached or bound between
            // idles.
            shown = 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                shown += thumbnail.getDrawable() != null ? 1 : 0;
            }
        }
        // This cast assumes the launcher screen is an AppCompatActivity with a support action bar.
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + shown);

        View screenView = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, and createBitmap rejects a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        File png = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality value is ignored for lossless PNG output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
