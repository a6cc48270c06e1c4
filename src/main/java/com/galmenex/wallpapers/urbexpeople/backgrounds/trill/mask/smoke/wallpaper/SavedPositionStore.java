/*
 * Reads a position from a private preferences file and returns -1 when none was saved. This class
 * only reads the value.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.content.Context;

/**
 * The photo position that the app keeps in its preferences.
 */
public final class SavedPositionStore {
    private static final String PREFERENCES = "SavedPositionStore";
    private static final String KEY_POSITION = "position";

    private SavedPositionStore() {
    }

    /** The stored position, or -1 when none is stored. */
    public static int read(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_POSITION, -1);
    }
}
