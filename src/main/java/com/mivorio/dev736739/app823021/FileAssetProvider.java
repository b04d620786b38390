/*
 * Serves the app's bundled assets through a content provider, where the URI path without its
 * leading slash names the asset. Both open methods return the asset's descriptor from the shared
 * AssetManager and turn any lookup failure into FileNotFoundException. The query method reports
 * one row of file metadata, with the size column present only when a length could be read. Every
 * URI is given a JPEG type, openFile returns null, and insert, update and delete change nothing.
 */
package com.mivorio.dev736739.app823021;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * The message comes from the unable_to_open_file string with the URI formatted into it, read
     * through the application context.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getAppContext()
                .getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Assigned in onCreate, and read by both open methods and query.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(final Uri uri) {
        // The type is fixed for every URI, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // Dropping the first character removes the leading slash: the path /images/a.jpg becomes
        // images/a.jpg, the asset-relative name that openFd expects.
        final String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // Any IOException from openFd, such as for a missing asset, surfaces as
            // FileNotFoundException carrying the URI, the exception type this method declares.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // This is the same lookup as openTypedAssetFile, and the mode argument does not change
        // what is returned.
        final String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // not supported
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // not supported
        return 0;
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] columns,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {
        final String fileName = uri.getPath().substring(1);
        // The size stays 0 whenever the asset cannot be opened, which selects the three-column
        // layout below.
        long size = 0;
        if (fileName != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(fileName);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once, and a failure to close is ignored.
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        // the size column is left out when the asset length could not be determined
        final String[] cols;
        // A genuinely empty asset also lands here, since a length of 0 cannot be told apart from a
        // failed lookup.
        if (size == 0) {
            cols = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            cols = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor cursor = new MatrixCursor(cols);
        final Object[] rows;
        if (size == 0) {
            rows = new Object[]{
                    uri.getLastPathSegment(), // OpenableColumns.DISPLAY_NAME
                    "image/jpeg", // MediaStore.MediaColumns.MIME_TYPE
                    uri.getLastPathSegment(), // MediaStore.MediaColumns.DATA
            };
        } else {
            // Values must line up with cols: for the path /docs/a.jpg and a 2048-byte asset, the
            // row is a.jpg, 2048, image/jpeg, a.jpg.
            rows = new Object[]{
                    uri.getLastPathSegment(), // OpenableColumns.DISPLAY_NAME
                    Long.valueOf(size), // OpenableColumns.SIZE
                    "image/jpeg", // MediaStore.MediaColumns.MIME_TYPE
                    uri.getLastPathSegment(), // MediaStore.MediaColumns.DATA
            };
        }
        // Each query yields exactly one row, even when the asset does not exist.
        cursor.addRow(rows);
        return cursor;
    }

    // not supported
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
