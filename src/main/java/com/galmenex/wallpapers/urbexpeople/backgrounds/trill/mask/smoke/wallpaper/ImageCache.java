/*
 * Process-wide singleton that decodes images from the app's assets on one background thread and
 * keeps them in an LRU cache keyed by asset path and sized in bytes. Callers ask loadDrawable
 * first. A hit comes back at once. A miss returns null, and the image later reaches the caller's
 * ThumbnailLoader on the main thread, where the loader checks that its view still wants that path.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded asset images, for the grid's thumbnails and the pager's photos.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;
    /**
     * A single thread handles requests one at a time in submission order. Two misses for the same
     * path decode it twice, but never at the same time.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        // Keeps the application context, so the singleton never holds on to a screen.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in bytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Later calls get the same instance whatever
            // context they pass.
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the asset's drawable at once when it is cached. Otherwise returns null, decodes the
     * asset off the main thread, keeps it, and hands it to the loader on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoader loader) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A failed decode caches nothing and never calls the loader, so the view keeps
                // whatever it showed before.
                if (drawable != null) {
                    // LruCache synchronizes its own get and put, so this put from the decoder
                    // thread and the gets on the main thread need no extra locking.
                    drawables.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loader.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
