/*
 * Command-line entry that runs the nested Launcher test class through JUnitCore, so the app can be
 * started in Robolectric outside a test run. Launcher builds the grid screen from the launch
 * intent, waits for the thumbnails, and prints the title and each visible photo's file name. It
 * then draws the whole window into a bitmap and saves it as a PNG. The exit code tells whether
 * that run passed.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric (README: mvn test-compile exec:exec): opens the launcher
 * screen, prints its title and the photos on screen, and writes target/screen.png.
 */
public final class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        // JUnitCore.runClasses collects failures instead of throwing them, so their stack traces
        // are printed here.
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Launcher {
        @Test
        public void start() throws Exception {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            Gallery223380 grid = Robolectric.buildActivity(Gallery223380.class, launch).setup().get();
            TestSupport.idleUntil(() -> GalleryGridTest.thumbnailsShown(grid));
            System.out.println("Title: " + grid.getSupportActionBar().getTitle());
            for (int i = 0; i < grid.recyclerView.getChildCount(); i++) {
                int position = grid.recyclerView.getChildAdapterPosition(grid.recyclerView.getChildAt(i));
                // Each child's adapter position picks its file name from photoFiles, and the
                // printed number counts from 1.
                System.out.println("Photo " + (position + 1) + ": " + grid.photoAdapter.photoFiles[position]);
            }
            View screen = grid.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the stream throws
            // FileNotFoundException.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        }
    }
}
