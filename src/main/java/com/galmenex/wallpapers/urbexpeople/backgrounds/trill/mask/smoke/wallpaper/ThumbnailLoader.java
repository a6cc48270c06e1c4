/*
 * Callback through which ImageCache and the page fragment deliver a decoded image. Comparing with
 * the view's tag keeps a view that was reused for another path from getting a stale image.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view has moved on to another path meanwhile: the
 * view's tag names the path it still expects.
 */
public class ThumbnailLoader {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailLoader(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag means that a second delivery for the same path is ignored.
            view.setTag(null);
        }
    }
}
