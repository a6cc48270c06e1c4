/*
 * Robolectric tests of the photo screen, Gallery223380_Content, opened with an explicit intent
 * that carries index_position. They check the starting page with its title, caption and full-size
 * photo, and paging to the next photo. They also cover the captions menu item on the current and
 * neighbouring pages and across recreation, and the set-as-wallpaper and share menu items with
 * their saved copies.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<Gallery223380_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery223380_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery223380_Content.class, intent).setup();
    }

    private static View page(Gallery223380_Content photos, int position) {
        // Looks up the page fragment in the adapter's fragmentCache, so only positions the pager
        // has created can be read.
        return photos.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionsShown(Gallery223380_Content photos, int position) {
        return page(photos, position).findViewById(R.id.caption_box).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnThePhotoWithItsTitleAndCaption() throws Exception {
        Gallery223380_Content photos = open(2).get();
        assertEquals("Urbex People Wallpapers", photos.getSupportActionBar().getTitle());
        assertEquals(2, photos.viewPager.getCurrentItem());
        View page = page(photos, 2);
        assertEquals("Blue Tunnel", text(page, R.id.title));
        assertEquals("Light at the end of the tunnel", text(page, R.id.caption));
        ImageView photo = page.findViewById(R.id.photo);
        TestSupport.idleUntil(() -> photo.getDrawable() != null);
        // 640 px is the full photo's intrinsic height, in contrast to the grid's 120 px
        // thumbnails.
        assertEquals(640, photo.getDrawable().getIntrinsicHeight());
        // Only checks that building the long-press item does not throw; the item itself is not
        // used.
        TestSupport.longPressItem(photo, 1);
    }

    @Test
    public void swipeShowsTheNextPhoto() {
        Gallery223380_Content photos = open(2).get();
        // arrowScroll moves one page, as a swipe would. Idling lets the page change settle before
        // the current item is read.
        photos.viewPager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, photos.viewPager.getCurrentItem());
        assertEquals("Orange Roof", text(page(photos, 3), R.id.title));
    }

    @Test
    public void captionsItemTogglesCurrentAndCachedPages() {
        Gallery223380_Content photos = open(2).get();
        // One click hides the captions on the current page 2 and on the pages the pager keeps on
        // either side, 1 and 3. A second click shows them again.
        shadowOf(photos).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(photos, 2));
        assertFalse(captionsShown(photos, 1));
        assertFalse(captionsShown(photos, 3));

        shadowOf(photos).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captionsShown(photos, 2));
        assertTrue(captionsShown(photos, 1));
    }

    @Test
    public void captionsKeepTheirStateAcrossRecreation() {
        ActivityController<Gallery223380_Content> controller = open(2);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate rebuilds the activity and its fragments from saved state, and the hidden
        // captions must survive this, since each page reads its flag from its arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(controller.get(), 2));
    }

    @Test
    public void setAsWallpaperItemSavesACopyAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery223380_Content photos = open(2).get();
        // Page 2 holds photo_3.jpg. With the permission already granted, the copy is written
        // without a request.
        shadowOf(photos).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(TestSupport.asset(app, "photo_3.jpg"),
                TestSupport.read(new FileInputStream(TestSupport.savedCopy("wallpaper.jpg"))));
        Intent setAs = TestSupport.chooserTarget(photos, Intent.ACTION_ATTACH_DATA);
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void shareItemSharesACopyThroughFileProvider() throws Exception {
        Gallery223380_Content photos = open(0).get();
        shadowOf(photos).clickMenuItem(R.id.share);
        Intent send = TestSupport.chooserTarget(photos, Intent.ACTION_SEND);
        // The send intent must carry a read grant and a content URI under the authority formed by
        // the package name plus .provider. Reading that URI back must give photo_1.jpg.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(TestSupport.asset(app, "photo_1.jpg"), TestSupport.read(app.getContentResolver().openInputStream(stream)));

        // With no room for the copy, the share button starts nothing.
        File files = photos.getFilesDir();
        // The directory is emptied first because File.delete removes only an empty directory. A
        // plain file then takes its name, so no copy can be created inside it.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(photos).clickMenuItem(R.id.share);
        assertNull(shadowOf(photos).getNextStartedActivity());
    }
}
