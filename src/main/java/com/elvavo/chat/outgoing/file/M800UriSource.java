/*
 * Adapts an Android content Uri to M800Source, finding name, length and path lazily and caching
 * each one once found. Length and name come first from a content resolver query of the size and
 * display-name columns. If that gives nothing, length falls back to an asset file descriptor and
 * name to the Uri's last path segment. Path comes from FilePathUtil or else the Uri's own path,
 * and getFile wraps that path.
 */
package com.elvavo.chat.outgoing.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import com.google.common.base.Preconditions;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.utils.FilePathUtil;

import java.io.File;
import java.io.IOException;

public class M800UriSource implements M800Source {

    private Uri uri;
    private Context context;

    private String path = null;
    /**
     * -1 means the length is not yet known; it stays -1 when every lookup fails, so callers can
     * receive -1.
     */
    private long length = -1;
    private String name = null;

    public M800UriSource(Context context, Uri uri) {
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(context);

        this.uri = uri;
        // Only the application context is kept, so a shorter-lived context such as an activity is
        // not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Fills whichever of length and name the first row provides, so a call made for one may also
     * cache the other.
     */
    private void loadMetadata() {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] {
                MediaColumns.SIZE, MediaColumns.DISPLAY_NAME
        };

        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaColumns.SIZE);
                    if (columnIndex != -1) {
                        length = cursor.getLong(columnIndex);
                    }

                    columnIndex = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        name = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public File getFile() {
        File file = new File(getPath());

        // We do not call file.exists()
        return file;
    }

    @Override
    public long getLength() {
        // Lookups repeat while length is still -1, so a Uri with no known size runs the query and
        // descriptor open again on every call.
        if (length == -1) {
            // Extract metadata from Uri
            loadMetadata();

            // ...and we failed again
            if (length == -1) {
                try {
                    AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    // AssetFileDescriptor can report UNKNOWN_LENGTH, which is -1, and that keeps
                    // the retry behaviour.
                    length = fd.getLength();
                    fd.close();
                } catch (IOException ignored) {
                    // length equals -1
                }
            }
        }

        return length;
    }

    @Override
    public String getName() {
        if (name == null) {
            // Extract metadata from Uri
            loadMetadata();

            // ...and we failed again
            if (name == null) {
                // The last path segment can be null, and then later calls query again.
                name = uri.getLastPathSegment();
            }
        }

        return name;
    }

    @Override
    public String getPath() {
        if (path == null) {
            // Resolve real file path
            path = FilePathUtil.getPathFromUri(context, uri);

            if (path == null) {
                path = uri.getPath();
            }
        }

        return path;
    }
}
