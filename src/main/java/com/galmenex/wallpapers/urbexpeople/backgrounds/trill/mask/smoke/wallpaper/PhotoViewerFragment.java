/*
 * One pager page. newInstance packs the photo's asset path, title, caption and caption visibility
 * into the arguments bundle, and onCreateView builds the page from them and asks the shared
 * ImageCache for the photo. setCaptionsVisible lets the host screen toggle the caption box
 * afterwards. Only the arguments survive recreation; the cache reference and the caption view are
 * rebuilt in onCreateView.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, with its title and caption over it. A long press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    /**
     * Null until onCreateView first runs, which setCaptionsVisible checks before touching it.
     */
    private View captionBox;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is set on the instance, not in the arguments, so it is lost when the platform
        // recreates the fragment. onCreateView then falls back to the singleton.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionBox = page.findViewById(R.id.caption_box);
        captionBox.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page that the pager restores after recreation was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // The tag names the path this view still expects. ThumbnailLoader sets the image only
        // while the tag matches, and clears it afterwards.
        photo.setTag(assetPath);
        ThumbnailLoader loader = new ThumbnailLoader(photo, assetPath);
        BitmapDrawable cached = imageCache.loadDrawable(assetPath, loader);
        // A cache hit is not posted by the cache, so it is applied here at once. On a miss the
        // loader is called later on the main thread.
        if (cached != null) {
            loader.onLoaded(cached);
        }
        registerForContextMenu(photo);
        return page;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page rebuilt from its saved state shows it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The flag is written before the null check, so a page whose view is not built yet still
        // starts in the requested state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionBox == null) {
            return;
        }
        if (animate) {
            captionBox.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
