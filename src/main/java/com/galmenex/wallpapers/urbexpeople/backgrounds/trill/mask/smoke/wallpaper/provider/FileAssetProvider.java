/*
 * Maps the path of a content URI onto an asset packaged in the APK and opens it as a file
 * descriptor, so another app can read a bundled photo through its content resolver. The MIME type
 * is guessed from the path's extension. Query returns no cursor, and insert, delete and update all
 * throw.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's bundled assets, read-only, to the apps that the grid shares photos with:
 * content://&lt;package&gt;.provider.FileAssetProvider/&lt;asset path&gt; reads that asset.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFd works only for assets stored uncompressed in the APK. A compressed or missing
            // asset raises IOException, which is reported as the FileNotFoundException that
            // resolvers expect.
            return getContext().getAssets().openFd(assetPath(uri));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // For example, photo_2.jpg gives image/jpeg, and an unknown extension gives null.
        return URLConnection.guessContentTypeFromName(assetPath(uri));
    }

    /** The assets have no rows to list; they are only opened. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The assets are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The assets are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The assets are read-only");
    }

    private static String assetPath(Uri uri) {
        return uri.getPath().substring(1);
    }
}
