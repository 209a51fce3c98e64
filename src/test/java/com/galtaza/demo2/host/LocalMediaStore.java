package com.galtaza.demo2.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtaza.demo2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The phone's media store (the "media" provider), which the host lacks: the pictures a test saves in
 * the app's album (a PNG file in the app's files and a row with the columns the gallery reads); a
 * delete removes the rows its selection's display name and path match. Videos: none.
 */
public class LocalMediaStore extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED};

    private final List<Object[]> pictures = new ArrayList<>();

    /** The media store of the app's context from now on. */
    public static LocalMediaStore install() {
        return Robolectric.buildContentProvider(LocalMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** A picture saved in the app's album under the name (camera@time.png), modified at the time in seconds. */
    public synchronized File addPicture(String name, long modifiedSeconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        String album = RuntimeEnvironment.getApplication().getString(R.string.brand_name);
        pictures.add(new Object[]{pictures.size() + 1, file.getAbsolutePath(), name, name, album, modifiedSeconds});
        return file;
    }

    /** The display names of the pictures it holds. */
    public synchronized List<String> pictureNames() {
        List<String> names = new ArrayList<>();
        for (Object[] picture : pictures) {
            names.add((String) picture[3]);
        }
        return names;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (uri.getPathSegments().contains("images")) {
            for (Object[] picture : pictures) {
                cursor.addRow(picture);
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        if (uri.getPathSegments().contains("images")) {
            for (Iterator<Object[]> it = pictures.iterator(); it.hasNext(); ) {
                Object[] picture = it.next();
                if (picture[3].equals(selectionArgs[0]) && picture[1].equals(selectionArgs[1])) {
                    it.remove();
                    deleted++;
                }
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
