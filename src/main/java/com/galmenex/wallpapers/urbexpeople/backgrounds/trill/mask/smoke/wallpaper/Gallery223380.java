/*
 * Shows a grid of photo thumbnails packaged as app assets, and lets the user open a photo, set it
 * as the wallpaper, or share it from a long-press context menu. The nested adapter reads the
 * thumbnail file names from a string array and loads each image through an image cache. Its view
 * holders report taps to the activity and build the context menu from the activity's static flags.
 * For a wallpaper choice, onContextItemSelected checks the storage-write permission and stores the
 * photo in pendingPosition, so onRequestPermissionsResult can continue later with applyWallpaper.
 * The wallpaper is either streamed straight into the WallpaperManager, or copied to the public
 * Pictures folder, registered with the media store and offered through a "set as" chooser. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast when a wallpaper
 * change that this screen started is reported, tracked by wallpaperPending.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Displays a set of photos to create wallpaper from.
 */
public class Gallery223380 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static and fixed when the class loads, so view holders can read it without an activity
     * reference. It is checked again before every wallpaper action, not only when the menu is
     * built.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();  // Indicates whether wallpaper can be set for this app.

    /**
     * Never reassigned in this class, so the share entry is always offered.
     */
    private static boolean canShare = true;

    /**
     * Shared by all instances; only isInterstitialReady uses it.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    /**
     * An inner, non-static class, so it can read and clear the enclosing activity's
     * wallpaperPending. Wallpaper changes made elsewhere arrive while the flag is false and show
     * nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Private, so the only instance is the wallpaperReceiver field.
         */
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the first matching broadcast, so one wallpaper set shows
            // one toast.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies the thumbnail views of the photo grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * This array lists the thumbnail files. Full-size images come from
         * R.array.Gallery223380_photo_files in getPhotoPath, and adapter positions are used as
         * indexes into that array, so the two arrays must share order and length.
         */
        int photoArrayId = R.array.Gallery223380_photo_index_files;

        Resources resources;

        String[] photoFiles;
        /**
         * Side of each square thumbnail in pixels; onCreate passes its computed column width.
         */
        private int thumbnailSize;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        /**
         * The activity itself; it receives the tap positions.
         */
        private PhotoClickListener listener;

        /**
         * Static, so holders keep no adapter reference; they read the activity's static flags and
         * report to the listener given at construction.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;

            /**
             * Stays null if the inflated layout has no R.id.thumbnail; binding then skips the row.
             */
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one entry can appear,
                // so a long press never opens a menu that has only a header.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces a square of itemSize pixels, so every cell matches the column width
                // computed in onCreate.
                if (this.thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // This position indexes the photo arrays; onPhotoClicked forwards it to the
                    // detail screen as index_position.
                    int itemPosition = getAdapterPosition();
                    clickListener.onPhotoClicked(itemPosition);   // Go to detail class for chosen photo.
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item ID, which is how onContextItemSelected
                // learns which photo was pressed; the group ID chooses the action.
                int adapterPosition = getAdapterPosition();

                // Group 1 sets the wallpaper, group 3 shares the photo.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, adapterPosition, Menu.NONE, R.string.photo_context_menu_share);

            }
        }

        /**
         * Builds the adapter once per activity. itemSize is the thumbnail side in pixels and
         * listener receives taps.
         */
        public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
            // When requested, a LayoutInflater can be used to create views that are part of the app layout.
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            // Cache the photo details.
            resources = context.getResources();
            // Read once here. Its length drives getItemCount, so an empty array gives an empty
            // grid.
            photoFiles = resources.getStringArray(photoArrayId);

            thumbnailSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only creates PhotoViewHolder instances.
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            String assetFilePath;
            ThumbnailLoader activeThumbnailLoader;
            BitmapDrawable thumbnail;
            if (holder != null && holder.thumbnail != null) {
                // Create a thumbnail image route, in the view's tag, for its ImageView.
                assetFilePath = "Gallery223380" + "/" + "gallery_0" + "/" + photoFiles[i];
                activeThumbnailLoader = new ThumbnailLoader(holder.thumbnail, assetFilePath);
                // The tag keeps the path while the image is not yet shown; it is cleared just
                // below when the cache answers at once.
                holder.thumbnail.setTag(assetFilePath);

                // Create, or load the thumbnail from the cache.
                thumbnail = imageCache.loadDrawable(assetFilePath, activeThumbnailLoader);
                if (thumbnail != null) {
                    // We got the bitmap --> apply it to the view.
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // passed only so the layout params resolve.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }
    }

    PhotoAdapter photoAdapter;
    /**
     * Set to 2 before the rationale dialog asks for permission, so the result matches case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Filled from SavedPositionStore in onCreate while it is still -1.
     */
    int savedIndex = -1;   // -1 if not set
    private int selectedIndex = -1;
    private boolean wallpaperPending = false;  // True while a wallpaper set from this screen awaits confirmation.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * The photo waiting for a permission answer. It is stored because the grant arrives later in a
     * separate callback.
     */
    private int pendingPosition;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    /**
     * Computed in onCreate from the display size and passed to the adapter as the thumbnail side.
     */
    private int itemWidth = 0;

    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;


    private Uri saveImageToGallery(int slideIndex, boolean isWallpaper) {
        String photoPath = getPhotoPath(slideIndex);
        File targetFile = null;

        if (photoPath != "") {

            Uri assetUri = Uri.parse(photoPath);
            String targetFileName = "image";
            String targetFileSuffix = ".jpg";
            if (assetUri != null) {

                String assetFileName = assetUri.getLastPathSegment();
                // The suffix keeps the dot: "beach.png" gives ".png".
                String assetFileSuffix = assetFileName.substring(assetFileName.lastIndexOf("."));

                if (isWallpaper) {
                    // set wallpaper or image?
                    if (assetFileName == null || "".equals(assetFileName)) {
                        targetFileName = "wallpaper";
                        targetFileSuffix = ".jpg";
                    } else {
                        targetFileName = "wallpaper";
                        targetFileSuffix = assetFileSuffix;

                    }
                } else {

                    if (assetFileName != null && !"".equals(assetFileName)) {
                        // if local file provided, copy its values
                        targetFileName = assetFileName;
                        targetFileSuffix = assetFileSuffix;
                    }
                }

                File targetDirectory;
                // From FROYO on, the public Pictures directory is asked for; older devices build
                // the same location from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Galmenex Wallpaper");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Galmenex Wallpaper");

                }

                // Creates the folder and any missing parents on the first save.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                Uri targetUri = null;
                String targetDirPath = targetDirectory.getAbsolutePath();
                String targetPath;
                if (targetDirPath != null) {
                    targetPath = uniqueFileUri(targetDirPath, targetFileName, targetFileSuffix);

                    if (targetPath != null) {
                        targetUri = Uri.parse(targetPath);
                        if (targetUri != null) {

                            targetFile = new File(targetUri.getPath());

                        }
                    }
                }


                if (targetFile != null) {

                    try {

                        // openFd only works on assets stored uncompressed in the package.
                        // Otherwise it throws an IOException; the failure is then shown, and no
                        // copy is kept.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);

                        // Request MediaScanner to scan the new file so it will be immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Returns the media-store content Uri for a file. It first queries by the DATA path column;
     * with a row whose _ID is 42 the result is EXTERNAL_CONTENT_URI followed by "/42". If no row
     * matches, a new row is inserted only when the file exists; otherwise null is returned.
     */
    private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
        // Look the file up in the media provider, or insert it if it is missing.
        String contentFilePath = mediaFile.getAbsolutePath();
        Cursor imageCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{contentFilePath}, null);

        // moveToFirst is false on an empty result, which falls through to the insert path.
        if (imageCursor != null && imageCursor.moveToFirst()) {
            int id = imageCursor.getInt(imageCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            imageCursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (imageCursor != null) {
            imageCursor.close();
        }
        // The existence check keeps a row from being inserted for a file that was never written,
        // or that was deleted after a failed copy.
        if (mediaFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, contentFilePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }


    /**
     * Tries baseFileName plus the extension, then counts upward: "wallpaper.jpg",
     * "wallpaper1.jpg", "wallpaper2.jpg", and so on, until a name is not on disk. No file is
     * created, so the name is only known to be free at the moment of the check.
     */
    private static String uniqueFileUri(String targetBasePath, String baseFileName, String baseFileExtension) {

        String nextFileName = baseFileName + baseFileExtension;
        int nextCnt = 0;
        // check existence of file and come up with a unique name
        File nextFile = new File(targetBasePath, nextFileName);
        while (nextFile.exists()) {
            nextCnt++;
            nextFileName = baseFileName + nextCnt + baseFileExtension;
            nextFile = new File(targetBasePath, nextFileName);
        }
        String targetPath = "file://" + targetBasePath + File.separator + nextFileName;
        return targetPath;
    }

    /**
     * Streams the asset descriptor into targetFile. The copied flag decides who closes the
     * streams: the finally block closes them when an error occurred, and the block after it closes
     * them on success. Every IOException is rethrown, so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetInput, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;

        try {
            // copy in chunks of 8 KB
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetInput.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int read;
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written, since the last chunk is usually shorter than 8192.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            copied = true;

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // On failure, release whatever was opened before the error propagates.
            if (!copied) {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        // Closing the buffered output flushes its last bytes, so a failure here can mean an
        // incomplete file; it surfaces as an IOException to the caller.
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Builds "Gallery223380/gallery_0/<name>" from the full-size photo array, or returns an empty
     * string for an empty entry. An index past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int slideIndex) {
        // Find the full path, for this photo.
        String assetFilePath = "";
        String photoSubdirectory = "Gallery223380" + "/" + "gallery_0";
        Resources resources = getResources();
        String[] photos = resources.getStringArray(R.array.Gallery223380_photo_files);

        if (photos[slideIndex] != "") {
            assetFilePath = photoSubdirectory + "/" + photos[slideIndex];
        }

        return assetFilePath;
    }

    /**
     * Two routes. Before GINGERBREAD, and only when WallpaperHelper does not prefer the intent,
     * the asset is streamed straight into the WallpaperManager. Every other case goes through
     * setAsImage and its chooser.
     */
    private void applyWallpaper(int slideIndex) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.prefersSetAsIntent()) {
                // Find the full path, for this photo.
                String assetFilePath = getPhotoPath(slideIndex);
                if (assetFilePath != "") {
                    // Read this image from assets.
                    try {
                        // Set before setStream, so the WALLPAPER_CHANGED broadcast that follows
                        // finds it true and shows the success toast; it is cleared again if
                        // reading fails.
                        wallpaperPending = true;
                        InputStream assetInput = getResources().getAssets().open(assetFilePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(assetInput);
                        } finally {
                            // Closes the asset stream even when setStream throws.
                            assetInput.close();
                        }
                        return;
                    } catch (IOException exn) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setAsImage(slideIndex);
        }
    }


    /**
     * Saves a copy of the photo, resolves it to a media-store content Uri, and offers an
     * ACTION_ATTACH_DATA chooser so the user picks the app that sets it. canSetWallpaper is passed
     * as isWallpaper and is already known to be true here, so the copy is named "wallpaper" plus
     * the asset's extension.
     */
    private void setAsImage(int slideIndex) {
        if (canSetWallpaper) {
            String assetFilePath = getPhotoPath(slideIndex);
            if (assetFilePath != "") {
                Uri targetUri = saveImageToGallery(slideIndex, canSetWallpaper);

                Intent setAsIntent = null;

                // Prepare an intent to "set wallpaper using".
                String targetFilePath = targetUri.getPath();
                File imageFile = new File(targetFilePath);
                Uri insertedUri = findOrInsertMediaUri(this, imageFile);
                if (insertedUri != null) {
                    setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // A media-store content Uri is passed instead of the file Uri, and the grant
                    // flags below let the chosen app read it.
                    setAsIntent.setDataAndType(insertedUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                if (setAsIntent != null) {
                    // We have a saved file and set-as intent.

                    setAsIntent = Intent.createChooser(setAsIntent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Start the chooser. If no activity is found, set the wallpaper directly instead.
                    try {
                        startActivity(setAsIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // Fallback order when no activity handles the chooser: WallpaperHelper's
                        // own handling first, then the same direct stream applyWallpaper uses.
                        if (WallpaperHelper.canHandleNoChooser()) {
                            WallpaperHelper.handleNoChooser(this);
                            return;
                        }
                        try {
                            if (assetFilePath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream assetInput = getResources().getAssets().open(assetFilePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(assetInput);
                                    } finally {
                                        assetInput.close();
                                    }
                                    return;
                                } catch (IOException exn) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Path is null.
                        }
                    }
                }
            }
        }
    }


    @Override
    public final void onPhotoClicked(int position) {
        try {
            // The detail screen is looked up by name when tapped. If that class is absent, the tap
            // does nothing.
            Class<?> clazz = Class.forName("com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper.Gallery223380_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP closes the screens above an existing detail screen in this task instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf) {
            // ignore if the activity isn't found
        }


    }

    @Override
    protected final boolean shouldShowAds() {
        // Ads are switched off for this screen.
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName() { return "Photo Index"; }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223380_activity_title);
    }

    @Override
    protected final boolean isInterstitialReady() {
        // Passes "none" to the shared helper.
        return adHelper.isReady(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {
        super.initAds();

        findViewById(R.id.contentAdLayout);

        AdManager.prepare();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();  // Finish the activity.
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != -1) {

            switch (item.getGroupId()) {
                case 1:

                    // wallpaper being set
                    if (canSetWallpaper) {

                        // The chosen item is a photo. Update the wallpaper using the assets file path.
                        permissionRequestCode = 2;
                        pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionRationale = getString(R.string.file_save_permission_request);

                                // Only the positive button requests the permission.
                                DialogInterface.OnClickListener dialogButtonListener =
                                        new DialogInterface.OnClickListener() {
                                            // Only the positive button requests the permission;
                                            // cancel does nothing, which abandons the wallpaper
                                            // request.
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery223380.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        };

                                new AlertDialog.Builder(Gallery223380.this)
                                        .setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, dialogButtonListener)
                                        .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                                        .create()
                                        .show();
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is applied at once without
                            // waiting for a callback.
                            applyWallpaper(pendingPosition);
                        }
                    }
                    return true;

                case 2:
                    return true;

                case 3:

                    // share image
                    Intent shareIntent = null;
                    if (canShare) {
                        // The chosen item is a photo. Share this photo.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetFilePath = getPhotoPath(itemId);
                        if (assetFilePath != "") {
                            // Shares through the app's own asset provider, with the asset path
                            // appended to its content Uri, for example
                            // ".../FileAssetProvider/Gallery223380/gallery_0/a.jpg". Nothing is
                            // copied to storage, so this path never asks for the storage
                            // permission.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper.provider.FileAssetProvider/" + assetFilePath));
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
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

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregister in onDestroy; each registration must be matched, or the
        // receiver outlives the activity.
        registerReceiver(wallpaperReceiver, filter);

        if (savedIndex == -1) {
            savedIndex = SavedPositionStore.read(this);
        }


        // Set the title of this activity.
        setActivityTitle(R.string.Gallery223380_activity_title);


        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            //calculate the item size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // On a 1080x1920 display: min(360, 640) = 360, 1080/360 = 3 columns, and diff is 0, so
            // cells stay 360. On 1920x1080: 360, then 1920/360 = 5 columns; diff is 5 - 5.33 < 0,
            // so there are 6 columns of 1920/6 = 320 each. Rounding the column count up shrinks
            // the cells so the columns fill the whole width.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            double diff = spanCount - ((double) display.getWidth() / itemWidth);
            if (diff < 0) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;
            // Item changes never resize the RecyclerView itself, which lets it skip relayout of
            // its own bounds.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:

                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:

                    // use a grid layout manager
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:

                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            }
            recyclerView.setAdapter(photoAdapter);

        }

        findViewById(R.id.contentAdLayout);

        AdManager.prepare();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Code 2 is the wallpaper request from onContextItemSelected. On a grant it continues with
        // the stored pendingPosition; a denial or an empty result array ends the request without a
        // message.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode,permissions, grantResults);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
