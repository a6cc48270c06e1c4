/*
 * Single point through which one screen starts another. It only forwards the intent to
 * startActivity, so an intent that no app handles throws there.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app opens from another.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
