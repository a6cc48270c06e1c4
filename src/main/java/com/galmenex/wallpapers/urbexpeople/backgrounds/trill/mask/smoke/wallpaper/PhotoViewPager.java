/*
 * A ViewPager with the two constructors the platform calls, one for code and one for layout
 * inflation, plus one public field that is read and written from outside.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {
    /** A view that belongs to the page on screen; the photo screen drops it when another page is selected. */
    public View d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
