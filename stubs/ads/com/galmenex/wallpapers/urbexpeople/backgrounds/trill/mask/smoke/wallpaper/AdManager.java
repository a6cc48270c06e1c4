// Stand-in for the ad service, which is not rebuilt here: it serves no ads from any network.
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

public final class AdManager {
    private AdManager() {
    }

    /** Nothing to prepare: no ad network is linked into this build. */
    public static void prepare() {
    }

    /** The ad network that serves this app: none. */
    public static String getProvider() {
        return null;
    }
}
