/*
 * Lets tests act as a user or a receiving app under Robolectric: they wait for background work by
 * draining the main looper, open a view's context menu and pick an item by group, unwrap the
 * chooser an activity started, and compare bytes from bundled gallery assets with a photo saved
 * under the public Pictures folder. The helpers hold no state and need no call order.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the tests do as a user or another app would: wait, long-press, read a shared photo. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until done holds, while background loads finish. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms sleeps, about 5 seconds plus idling time, without
        // failing, so the caller must assert the condition itself afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Sleeping lets background threads progress, and idling then runs what they posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The item of the given group in the context menu that a long press on view opens. */
    static MenuItem longPressItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu through the view's own context-menu handling, as a real long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item in group " + groupId);
    }

    /** The intent inside the chooser that the activity started last, checked to be of the action. */
    static Intent chooserTarget(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // If the chooser carries no target, this is null and the next line throws a
        // NullPointerException.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static byte[] asset(Context context, String name) throws IOException {
        return read(context.getAssets().open("Gallery223380/gallery_0/" + name));
    }

    static byte[] read(InputStream in) throws IOException {
        // Closes the caller's stream even if reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static File savedCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Galmenex Wallpaper/" + name);
    }
}
