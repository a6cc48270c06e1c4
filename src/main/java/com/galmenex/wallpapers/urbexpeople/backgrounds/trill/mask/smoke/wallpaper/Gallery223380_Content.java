/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. The pager adapter
 * reads the file, title and caption string arrays by the same index and keeps weak references to
 * live page fragments, so the activity can push the caption toggle to each page. Setting a
 * wallpaper from either menu goes through checkStoragePermission and then setAsWallpaper.
 * setAsWallpaper either exports the asset to the public Pictures folder and offers it to other
 * apps as a MediaStore URI, or streams it to WallpaperManager. Sharing copies the asset to private
 * storage and sends it through a FileProvider URI, and the caption toggle survives recreation
 * through the saved instance state.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own page-change listener, registered in onCreate, so caption state follows swipes
 * and page selection.
 */
public class Gallery223380_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both are assigned in onCreate, and every menu and pager callback dereferences them.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    // Permission request code
    private int permissionRequestCode;
    /**
     * When true, onCreate honours an index_position extra and opens on that page.
     */
    private boolean initialPositionEnabled = true;
    /**
     * Evaluated once per activity instance; when false, the wallpaper menu entries are removed and
     * setAsWallpaper and launchSetWallpaperIntent do nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * An inner-class instance, so it can read and clear wallpaperSetInProgress on this activity.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call. It is cleared by the receiver
     * after the success toast, or on IOException; the chooser path never sets it, so that path
     * gets no toast.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * Takes its start value from captionsEnabled, which works because that field is declared and
     * assigned above. This is the live toggle saved under CaptionState.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every page fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    /**
     * Static, so one helper is shared by all instances of this activity.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page at position and the one to its right can be on screen, so
        // both get the current caption state without animation. A position + 1 past the end is
        // filtered out by updateFragmentCaptions.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.d = null;
        // Reapplies the caption state to the newly selected page, without animation.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223380_activity_title);
    }

    @Override
    protected final boolean isInterstitialReady() {
        return adHelper.isReady(this, "none");
    }


    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean useSupportToolbar() {
        return true;
    }

    @Override
    protected final int getActivityThemeResId() {
        int themeResId = super.getActivityThemeResId();
        // Swaps each Unpinned detail theme for its Pinned counterpart; any other theme is returned
        // unchanged.
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage)
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        return themeResId;
    }

    @Override
    public final void initAds() {
        super.initAds();
        findViewById(R.id.contentAdLayout);
        AdManager.getProvider();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ids below must match those onCreateContextMenu assigns: 1 for wallpaper and 3
        // for share.
        int currentItemIndex = viewPager.getCurrentItem();
        if (currentItemIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if(wallpaperEnabled) {
                        // Goes through the permission check, which ends in setAsWallpaper for the
                        // current page once storage write permission is held.
                        checkStoragePermission();
                    }
                    return true;
                // onCreateContextMenu adds no item with group 2, so this case is consumed with no
                // action.
                case 2:
                    return true;
                case 3:
                    // Share
                    if (shareEnabled) {
                        // createShareChooser returns null when the asset is missing or the copy
                        // fails, and then nothing starts.
                        Intent shareChooserIntent = createShareChooser(currentItemIndex);
                        if (shareChooserIntent != null) {
                            startActivity(shareChooserIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery223380_activity_title);
        // Restore captions state
        captionsVisible = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled);
        // Set up the image cache
        imageCache = ImageCache.getInstance(this);
        // Register wallpaper set event receiver for toast
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The broadcast fires on any wallpaper
        // change, so the receiver filters on wallpaperSetInProgress.
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        // Initialize the pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at density 2.0 that gives 32 px, and
        // the cast truncates any fraction.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The adapter is attached before setCurrentItem below, so the pager has pages to jump to.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // If an initial index was passed in the extras, set the initial position in the pager
        if (initialPositionEnabled) {
            Bundle selectedData = getIntent().getExtras();
            // This local shadows the selectedIndex field. A value of -1 stands for no index given,
            // which leaves the pager on page 0.
            int selectedIndex = selectedData != null ? selectedData.getInt("index_position", -1) : -1;
            if (selectedIndex != -1) {
                // Passing false for smoothScroll jumps straight to the page instead of animating
                // through the pages before it.
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }
        // Ad layout lookup
        findViewById(R.id.contentAdLayout);
        AdManager.getProvider();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group ids 1 and 3 are what onContextItemSelected switches on, and items are added only
        // for enabled features.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu carries the captions and set_as_wallpaper items; the ones for disabled
        // features are removed again below.
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove disabled features from the menu
        if (menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Optionally, add a Share button to the action bar
        if (shareEnabled) {
            // Add the share button to the action bar
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // The shared toggle is flipped first, so pages created later by getItem start in
                // the new state.
                captionsVisible = !captionsVisible;
                int mainPagerIndex = viewPager.getCurrentItem();
                // Only the visible page animates the change.
                updateFragmentCaptions(mainPagerIndex, captionsVisible, true);
                // The other cached pages switch instantly. An entry can be absent, or cleared by
                // destroyItem or by garbage collection; those yield null and are skipped.
                for (int i=0; i < pagerAdapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    if (ref != null) {
                        cachedFragment = ref.get();
                    }
                    PhotoViewerFragment currentFragment = (PhotoViewerFragment) cachedFragment;
                    if(i != mainPagerIndex && currentFragment != null)
                        currentFragment.setCaptionsVisible(captionsVisible, false);
                }
                return true;

            case R.id.set_as_wallpaper:
                // The item only exists when wallpaperEnabled, since onCreateOptionsMenu removes it
                // otherwise, and setAsWallpaper checks the flag again anyway.
                checkStoragePermission();
                return true;

            case R.id.share:
                Intent shareChooserIntent = createShareChooser(viewPager.getCurrentItem());
                if (shareChooserIntent != null) {
                    startActivity(shareChooserIntent);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // 2 is the code that checkStoragePermission requests with.
            case 2:
                // Only one permission is requested, so the first result decides. A denial, or an
                // empty result from a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same CaptionState key, with the same default of true, as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo_files array, and lets the state pager
     * adapter destroy and recreate them as the user swipes. fragmentCache tracks the live ones by
     * position, so the activity can reach pages without creating them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keys stay after destroyItem and only the referent is cleared, so a lookup returns null,
         * an empty reference or a live fragment.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference, so a destroyed page fragment is no longer reachable from
            // the caption toggle loop.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from photo_files alone. The titles and captions arrays must be
            // at least as long, or getItem throws ArrayIndexOutOfBoundsException for the extra
            // positions.
            return getResources().getStringArray(R.array.Gallery223380_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery223380_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery223380_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery223380_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset path prefix must match getPhotoAssetPath. captionsVisible is read
                    // at creation time, so a newly built page follows the current toggle.
                    fragment = PhotoViewerFragment.newInstance("Gallery223380/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment it still holds for this position, or otherwise
            // calls getItem; either way the cache gets a fresh reference. updateFragmentCaptions
            // also calls this to reach a page's fragment.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    // Drops the previous reference before replacing it.
                    ref.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(pageFragment));
            }
            return fragment;
        }
    }

    /**
     * Shows the success toast only for changes this activity started through setStream, then
     * resets the flag so later unrelated changes stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * Copies a bundled asset into the public Pictures/Galmenex Wallpaper folder and asks the media
     * scanner to index it. Returns null when the index has no asset.
     */
    private Uri exportPhotoToGallery(int fileIndex, boolean isWallpaper) {
        // Get the photo asset path
        String photoAssetPath = getPhotoAssetPath(fileIndex);
        File destinationFile = null;
        if(photoAssetPath != "") {

            // Get the filename
            Uri photoUri = Uri.parse(photoAssetPath);
            // Subfolder under the public Pictures directory where exported photos land.
            String destinationFolder = "Galmenex Wallpaper";

            if (photoUri != null) {
                // The file name is the last path segment of the asset path, so gallery_0/cat.jpg
                // gives cat.jpg.
                String filename = photoUri.getLastPathSegment();
                // The extension is everything from the last dot, so cat.jpg gives .jpg and a.b.png
                // gives .png; file names therefore need a dot.
                String extension = filename.substring(filename.lastIndexOf("."));
                // Wallpaper exports keep the extension but take the base name wallpaper, so
                // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on.
                if (isWallpaper) {
                    if(filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                // Get destination folder
                File destinationDirectory = null;
                // Both branches produce the same Pictures/folder layout. The public-directory call
                // needs API 8 (Froyo), and the leading separator in the child name still resolves
                // under the parent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + destinationFolder);
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + destinationFolder);
                }
                if (!destinationDirectory.exists()) {
                    // mkdirs also creates Pictures if it is missing. A directory that could not be
                    // made surfaces later as an IOException from the copy, which is caught below.
                    destinationDirectory.mkdirs();
                }
                String folderString = destinationDirectory.getAbsolutePath();

                // Create the media file URI
                String mediaFileUriString = null;
                if (folderString != null) {
                    // Create the new file based on filename input
                    mediaFileUriString = buildUniqueFileUri(folderString, filename, extension);
                }
                Uri destinationUri = null;
                if (mediaFileUriString != null) {
                    destinationUri = Uri.parse(mediaFileUriString);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                // Save image to gallery
                if(destinationFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the package; a compressed
                        // asset makes it throw FileNotFoundException, which lands in the catch
                        // below.
                        AssetFileDescriptor photoFileDescriptor = getResources().getAssets().openFd(photoAssetPath);
                        copyAssetToFile(photoFileDescriptor, destinationFile);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps; this is sent only when the copy succeeded.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // This returns the target URI even when the copy threw; the failure is then
                // shown and the partial file removed.
                return destinationUri;
            }
        }
        return null;
    }

    /**
     * Maps a file on external storage to its MediaStore content URI by finding the row whose DATA
     * column equals the absolute path and appending its _ID, for example images/media/42. With no
     * row yet, as when the scan requested in exportPhotoToGallery has not finished, it inserts one
     * holding just the path if the file exists; otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{ filePath }, null
        );

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and the not-found paths.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            // insert can itself return null, which callers treat as nothing to offer.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String buildUniqueFileUri(String destinationPath, String filename, String extension) {
        int i = 0;
        String result = filename + extension;
        File f = new File(destinationPath, result);
        while (f.exists()) {
            i++;
            result = filename + i + extension;
            f = new File(destinationPath, result);
        }
        String mediaFileUriString = "file://" + destinationPath + File.separator + result;
        return mediaFileUriString;
    }

    private void updateFragmentCaptions(int position, boolean showCaptions, boolean animate) {
        // Keeps out -1 and positions at or past getCount(); for example, onPageScrolled(position,
        // ...) on the last page passes position + 1 == getCount().
        if(position >= 0 && position < pagerAdapter.getCount()) {
            // Goes through the adapter, so it may create the fragment via getItem, and it
            // refreshes fragmentCache for that position.
            PhotoViewerFragment currentFragment = (PhotoViewerFragment)
                    pagerAdapter.instantiateItem(viewPager, position);
            if (currentFragment != null) {
                currentFragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1, overwriting any
     * existing file. IOExceptions are logged and rethrown, so exportPhotoToGallery can delete the
     * partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024 * 8];
            int read;
            inputStream = new BufferedInputStream(inputFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // Closing the buffered output flushes its last bytes, so the file is complete only
            // after this close.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * One listener serves both buttons and tells them apart by its which argument.
     */
    private void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent createShareIntent(int fileIndex) {
        if (shareEnabled) {
            // Build the share intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // Get the photo asset path
            String photoAssetPath = getPhotoAssetPath(fileIndex);
            if(photoAssetPath != "") {
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                // generate a temporary file
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);
                try {
                    InputStream inputStream = getAssets().open(photoAssetPath);
                    int size = 0;
                    byte[] buffer = new byte[1024];
                    // copy the asset into the temporary file
                    FileOutputStream fos = new FileOutputStream(file);
                    // Reads 1 KB at a time and stops when read returns -1 at the end of the
                    // stream.
                    while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    fos.close();
                    inputStream.close();
                    // get a Uri for the file to be shared via a ContentProvider
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", file);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int fileIndex) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(fileIndex);
            if (shareIntent != null) {
                // Wraps the send intent in a chooser titled with share_using, so the user picks
                // the target app each time.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoAssetPath(int fileIndex) {
        // The empty string is the not-found result, for example for a negative or too-large index;
        // callers compare against it before touching assets.
        String photoAssetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery223380_photo_files);
        if(fileIndex >= 0 && fileIndex < photoFiles.length) {
            if (photoFiles[fileIndex] != "")
                photoAssetPath = "Gallery223380/gallery_0/" + photoFiles[fileIndex];
        }
        return photoAssetPath;
    }

    private void setAsWallpaper(int fileIndex) {
        if(wallpaperEnabled) {
            // API 9 (Gingerbread) and newer, or any version when the helper asks for it, go
            // through the export and set-as chooser; older versions stream straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsIntent()) {
                launchSetWallpaperIntent(fileIndex);
            } else {
                String photoAssetPath = getPhotoAssetPath(fileIndex);
                if (photoAssetPath != "") {
                    try {
                        // Set the wallpaper
                        wallpaperSetInProgress = true;
                        InputStream inputStream = getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // The stream is closed whether or not setStream throws, and an
                            // IOException from either is handled below.
                            inputStream.close();
                        }
                    } catch (IOException wallpaperException) {
                        // Resets the flag so a later unrelated wallpaper change does not show the
                        // success toast.
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void launchSetWallpaperIntent(int fileIndex) {
        if(wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(fileIndex);
            if (photoAssetPath != "") {
                // Open the set wallpaper selection window
                Uri wallpaperUri = exportPhotoToGallery(fileIndex, wallpaperEnabled);
                wallpaperUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));
                if (wallpaperUri != null) {
                    // ACTION_ATTACH_DATA offers the image to apps that can use it, such as a
                    // wallpaper setter. The mimeType extra repeats the type for receivers that
                    // read it there.
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.canHandleNoChooser())
                            WallpaperHelper.handleNoChooser(this);
                        else
                            try {
                                // Set the wallpaper as stream instead
                                if (photoAssetPath != "") {
                                    try {
                                        // Set the wallpaper
                                        wallpaperSetInProgress = true;
                                        InputStream inputStream = getResources().getAssets().open(photoAssetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                    } catch (IOException wallpaperException) {
                                        wallpaperSetInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe1) {
                                // do nothing
                            }
                    }
                }
            }
        }
    }

    /**
     * Sets the wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted; otherwise it
     * requests the permission, first explaining why when the system says a rationale should be
     * shown. A grant comes back through onRequestPermissionsResult under code 2 and then sets the
     * current page.
     */
    private void checkStoragePermission() {
        // Set the permission request code
        permissionRequestCode = 2;
        // Check if storage permission is needed
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True after the user has denied once without choosing not to be asked again; the
            // dialog then explains before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAlertDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses the field set above, which holds 2 like the literal in the
                                // other branch; both must match the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(Gallery223380_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel asks for nothing, and the wallpaper is not set.
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // The permission is already held, so no callback will come and the current page is set
            // directly.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }
}
