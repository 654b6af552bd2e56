/*
 * Holds one process-wide Volley request queue and image loader. init builds both lazily, and the
 * static getters read them. The getters return null until init has run, which
 * BaseActivity.onCreate does for every screen.
 */
package com.jalmebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * The one request queue and image loader of the app.
 */
public class MyVolley {

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    public static synchronized void init(Context context) {
        // The null check makes repeated init calls, one per screen created, reuse the first queue.
        // synchronized keeps two threads from building two queues.
        if (mRequestQueue == null) {
            // Built as Volley.newRequestQueue builds it for API 9 and up, without its
            // HttpClient fallback for older devices.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
            // sizeOf is not overridden, so this LruCache counts entries, not bytes: at most 20
            // bitmaps stay in memory, and the least recently used one is evicted first.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
