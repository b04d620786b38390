/*
 * Holds one process-wide LruCache of decoded asset images, sized in bytes from the memory class on
 * the first getInstance call. getOrLoad answers from the cache at once. On a miss it starts the
 * caller's ImageLoadTask, whose onPostExecute stores the result through put, so callers only see
 * the image on a later call.
 */
package com.mivorio.dev736739.app823021;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's decoded images by asset path, in an eighth of the app's memory class.
 */
public final class ImageCache {

    private static ImageCache instance;

    /**
     * sizeOf counts each bitmap's bytes, so the limit is in bytes, not entries. The least recently
     * used images are evicted once the limit is passed.
     */
    private final LruCache<String, BitmapDrawable> images;

    private ImageCache(int maxBytes) {
        images = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String file, BitmapDrawable image) {
                return image.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Example: memory class 64 gives 64 × 1024 × 1024 / 8 = 8,388,608 bytes. Only the
            // first caller's context is used.
            instance = new ImageCache(am.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached image of the file at once; otherwise starts the task, which caches it,
     * and returns null.
     */
    public BitmapDrawable getOrLoad(String file, ImageLoadTask task) {
        BitmapDrawable image = images.get(file);
        if (image == null) {
            // The task is touched only on a miss, so a hit accepts a null task. Each miss starts
            // its own task, even for a file that is already loading, and running the same
            // AsyncTask twice throws IllegalStateException.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return image;
    }

    void put(String file, BitmapDrawable image) {
        images.put(file, image);
    }
}
