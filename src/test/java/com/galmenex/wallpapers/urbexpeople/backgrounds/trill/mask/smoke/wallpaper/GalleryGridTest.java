/*
 * Robolectric tests of the launcher grid screen, Gallery223380. Each test builds the screen from
 * the app's launch intent and drives it through its RecyclerView, its cells' click and long-press
 * menus, and permission results. They cover the title and cell count, thumbnail loading and the
 * stale-load guard in ThumbnailLoader, and the column count per orientation. They also cover
 * opening the photo screen, saving a wallpaper copy with its storage-permission flow, the direct
 * WallpaperManager fallback, and sharing through the asset provider. StartApp reuses
 * thumbnailsShown.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifier fixes the screen size and density, so pixel assertions hold: at xxhdpi one dp is
 * three pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryGridTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery223380 start() {
        // setup takes the screen through create, start and resume, so its views are laid out
        // before any assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Gallery223380.class, launch).setup().get();
    }

    private static ImageView thumbnail(Gallery223380 grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // ends in a NullPointerException here, so callers ask only for visible cells.
        return ((Gallery223380.PhotoAdapter.PhotoViewHolder)
                grid.recyclerView.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    /**
     * Package-private so that StartApp can wait on it. It is true only when every cell's thumbnail
     * holds a drawable, which assumes every adapter position is laid out.
     */
    static boolean thumbnailsShown(Gallery223380 grid) {
        for (int i = 0; i < grid.photoAdapter.getItemCount(); i++) {
            if (thumbnail(grid, i).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** Long-presses the cell and picks the menu entry of the group: 1 wallpaper, 3 share. */
    private static void longPress(Gallery223380 grid, int position, int groupId) {
        RecyclerView.ViewHolder holder = grid.recyclerView.findViewHolderForAdapterPosition(position);
        // The item for the cell's view and group goes straight to the screen's
        // onContextItemSelected, without showing a menu.
        grid.onContextItemSelected(TestSupport.longPressItem(holder.itemView, groupId));
    }

    @Test
    public void launcherShowsTitleAndOneCellPerPhoto() {
        Gallery223380 grid = start();
        assertEquals("Urbex People Wallpapers", grid.getSupportActionBar().getTitle());
        // Expects four cells, which relies on the grid holding four photos that all fit on a 640
        // dp screen.
        assertEquals(4, grid.recyclerView.getChildCount());
    }

    @Test
    public void cellsShowTheirThumbnails() throws Exception {
        Gallery223380 grid = start();
        // Decoding runs on ImageCache's background thread, so the test idles until every delivery
        // has been posted back to the main thread.
        TestSupport.idleUntil(() -> thumbnailsShown(grid));
        Bitmap second = ((BitmapDrawable) thumbnail(grid, 1).getDrawable()).getBitmap();
        // 120 px is the decoded bitmap's own width, because the decoder applies no scaling. The
        // tag is null because ThumbnailLoader cleared it on delivery.
        assertEquals(120, second.getWidth());
        assertNull(thumbnail(grid, 1).getTag());
    }

    @Test
    public void lateLoadLeavesARecycledViewAlone() {
        // Simulates a recycled cell: the view is retagged for thumb_2 before thumb_1's load
        // arrives. The late load is dropped, and only the load that matches the tag is shown.
        ImageView view = new ImageView(app);
        BitmapDrawable loaded = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        ThumbnailLoader first = new ThumbnailLoader(view, "Gallery223380/gallery_0/thumb_1.jpg");
        view.setTag("Gallery223380/gallery_0/thumb_2.jpg");
        first.onLoaded(loaded);
        assertNull(view.getDrawable());
        new ThumbnailLoader(view, "Gallery223380/gallery_0/thumb_2.jpg").onLoaded(loaded);
        assertSame(loaded, view.getDrawable());
    }

    @Test
    public void columnsFollowTheScreen() {
        Gallery223380 portrait = start();
        assertEquals(3, ((GridLayoutManager) portrait.layoutManager).getSpanCount());
        // 360 dp split over 3 columns is 120 dp, which is 360 px at three pixels per dp. In
        // landscape, 640 dp over 6 columns is about 106.7 dp, or 320 px.
        assertEquals(360, thumbnail(portrait, 0).getLayoutParams().width);

        // The new qualifiers apply to activities built afterwards, so the second start gets a
        // fresh screen in landscape.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
        Gallery223380 landscape = start();
        assertEquals(6, ((GridLayoutManager) landscape.layoutManager).getSpanCount());
        assertEquals(320, thumbnail(landscape, 0).getLayoutParams().width);
    }

    @Test
    public void tapOpensThatPhoto() {
        Gallery223380 grid = start();
        grid.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery223380_Content.class.getName(), started.getComponent().getClassName());
        // The index_position extra carries the tapped position. Building the photo screen from the
        // same intent checks that it opens on that page.
        assertEquals(2, started.getIntExtra("index_position", -1));
        Gallery223380_Content photos = Robolectric.buildActivity(Gallery223380_Content.class, started).setup().get();
        assertEquals(2, photos.viewPager.getCurrentItem());
    }

    @Test
    public void wallpaperSavesACopyAndOffersSetAs() throws Exception {
        // Granting the permission up front sends the save straight through without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery223380 grid = start();
        longPress(grid, 1, 1);
        // The saved copy must match cell 1's asset, photo_2.jpg, byte for byte.
        assertArrayEquals(TestSupport.asset(app, "photo_2.jpg"),
                TestSupport.read(new FileInputStream(TestSupport.savedCopy("wallpaper.jpg"))));
        Intent setAs = TestSupport.chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals("image/*", setAs.getType());

        // A second save while wallpaper.jpg exists gets the next numbered name, wallpaper1.jpg.
        longPress(grid, 1, 1);
        assertTrue(TestSupport.savedCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() {
        Gallery223380 grid = start();
        longPress(grid, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Without the permission the save waits: request code 2 is asked for, and nothing is
        // written until onRequestPermissionsResult reports the grant under that same code.
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        assertFalse(TestSupport.savedCopy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
        assertTrue(TestSupport.savedCopy("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleAsksOnlyOnItsPositiveButton() {
        // With a rationale due, the long press shows a dialog first. Its negative button must
        // request nothing, and its positive button requests the permission with code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery223380 grid = start();
        longPress(grid, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());

        longPress(grid, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePhotoBecomesTheWallpaper() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail for intents that no app resolves. The set-as
        // chooser then has no taker, and the screen sets the photo through WallpaperManager
        // itself; 360 px is the width of that bitmap.
        shadowOf(app).checkActivities(true);
        Gallery223380 grid = start();
        longPress(grid, 1, 1);
        assertEquals(360, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // The test expects two change broadcasts to produce exactly one success toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareServesThePhotoToTheReceivingApp() throws Exception {
        Gallery223380 grid = start();
        // Group 3 is share. The stream URI from the send intent is read back through the content
        // resolver and must equal photo_3.jpg, cell 2's asset.
        longPress(grid, 2, 3);
        Intent send = TestSupport.chooserTarget(grid, Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(TestSupport.asset(app, "photo_3.jpg"), TestSupport.read(app.getContentResolver().openInputStream(stream)));
    }
}
