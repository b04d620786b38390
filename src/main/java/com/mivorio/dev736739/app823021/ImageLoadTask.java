/*
 * ImageCache.getOrLoad starts this task on a miss. The background step reads the asset's
 * dimensions, picks a power-of-two sample size and decodes. The main-thread step stores the result
 * in ImageCache and sets it on the view if the view still exists and still carries the file as its
 * tag.
 */
package com.mivorio.dev736739.app823021;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread, scaled down by powers of two to no less than the
 * view's size, and caches it. It sets the image only while the view's tag still names the file.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Weak, so a pending decode does not keep a scrolled-away view or its activity alive.
     */
    private final WeakReference<ImageView> imageView;
    private final Context context;
    private final String file;
    private final int size;

    public ImageLoadTask(ImageView imageView, String file) {
        this.imageView = new WeakReference<>(imageView);
        this.context = imageView.getContext().getApplicationContext();
        this.file = file;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Uses the layout width when it is a positive pixel count. MATCH_PARENT and WRAP_CONTENT
        // are negative, so they fall back to the screen width.
        this.size = params != null && params.width > 0
                ? params.width : context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. The
            // asset is opened again for the real decode because each stream is read only once.
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the short side, halved once more, would still reach
            // size. Example with 1600×1200 and size 300: 1200/2 = 600 gives 2, 1200/4 = 300 gives
            // 4, 1200/8 = 150 stops, giving 400×300.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            // Undecodable data (a null bitmap) and an unreadable asset both end in a null result,
            // which onPostExecute ignores.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable image) {
        if (image == null) {
            return;
        }
        // Cached even when the view is gone or now shows another file, so a later bind finds the
        // image.
        ImageCache.getInstance(context).put(file, image);
        ImageView view = imageView.get();
        // A recycled view tagged with another file, or with no tag at all, keeps its current
        // drawable.
        if (view != null && file.equals(view.getTag())) {
            view.setImageDrawable(image);
        }
    }
}
