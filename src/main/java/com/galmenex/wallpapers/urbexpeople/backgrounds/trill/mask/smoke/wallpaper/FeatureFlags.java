/*
 * Holds build switches as constant static methods, and the private constructor prevents instances.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

/**
 * Features that this build of the app turns on or off.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Wallpaper is on in this app: both screens offer it. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
