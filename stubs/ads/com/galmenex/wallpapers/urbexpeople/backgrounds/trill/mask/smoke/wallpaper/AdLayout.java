// Stand-in for the ad service's layout, which is not rebuilt here: it places no ads.
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

public final class AdLayout {
    private AdLayout() {
    }

    /** Which view an ad would push aside to make room. */
    public static final class ViewToMove {
        public static final int CONTENT = 0;
    }
}
