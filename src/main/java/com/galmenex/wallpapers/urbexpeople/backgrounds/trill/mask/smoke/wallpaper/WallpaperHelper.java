/*
 * Static helpers for the screens' wallpaper flow: two switches, both false in this build, and a
 * fallback that opens the platform's wallpaper picker.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * How the two screens set a wallpaper where the platform leaves a choice.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether the "set as" chooser is used even below Gingerbread, where the screens otherwise
     * stream the photo into WallpaperManager. It is not: the platform's own choice stands.
     */
    public static boolean prefersSetAsIntent() {
        return false;
    }

    /**
     * Whether another screen takes over when no app answers the "set as" chooser. None does in
     * this app: the screens stream the photo into WallpaperManager instead.
     */
    public static boolean canHandleNoChooser() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void handleNoChooser(Activity activity) {
        // With no app to handle ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
