package com.galtaza.demo2.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.galtaza.demo2.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The phone's media store (the "media" provider), which the host lacks: the pictures a test saves in
 * the app's album (a PNG file in the app's files and a row with the columns the gallery reads) and
 * those the app inserts: a row with the inserted values, its file at their path (DATA) or, as the phone
 * keeps it, RELATIVE_PATH/DISPLAY_NAME on its storage (here the app's files), its album (bucket) the
 * file's folder; the row's content Uri opens that file for the app to write, an update sets its values,
 * and a query lists no row still pending (IS_PENDING 1). A delete removes the rows its selection's
 * display name and path match. Videos: none.
 */
public class LocalMediaStore extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED};

    private final List<ContentValues> pictures = new ArrayList<>();
    private long nextId = 1;

    /** The media store of the app's context from now on. */
    public static LocalMediaStore install() {
        return Robolectric.buildContentProvider(LocalMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** A picture saved in the app's album under the name (camera@time.png), modified at the time in seconds. */
    public synchronized File addPicture(String name, long modifiedSeconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        String album = RuntimeEnvironment.getApplication().getString(R.string.brand_name);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.MediaColumns._ID, nextId++);
        picture.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        picture.put(MediaStore.MediaColumns.TITLE, name);
        picture.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        picture.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        picture.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        pictures.add(picture);
        return file;
    }

    /** The display names of the pictures it holds. */
    public synchronized List<String> pictureNames() {
        List<String> names = new ArrayList<>();
        for (ContentValues picture : pictures) {
            names.add(picture.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        return names;
    }

    /** The files of the pictures a query lists (none still pending). */
    public synchronized List<File> pictureFiles() {
        List<File> files = new ArrayList<>();
        for (ContentValues picture : pictures) {
            if (!isPending(picture)) {
                files.add(new File(picture.getAsString(MediaStore.MediaColumns.DATA)));
            }
        }
        return files;
    }

    private static boolean isPending(ContentValues picture) {
        return Integer.valueOf(1).equals(picture.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    private ContentValues picture(Uri uri) {
        for (ContentValues picture : pictures) {
            if (picture.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri)) {
                return picture;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (uri.getPathSegments().contains("images")) {
            for (ContentValues picture : pictures) {
                if (!isPending(picture)) {
                    Object[] row = new Object[COLUMNS.length];
                    for (int i = 0; i < COLUMNS.length; i++) {
                        row[i] = picture.get(COLUMNS[i]);
                    }
                    cursor.addRow(row);
                }
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        if (uri.getPathSegments().contains("images")) {
            for (Iterator<ContentValues> it = pictures.iterator(); it.hasNext(); ) {
                ContentValues picture = it.next();
                if (picture.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).equals(selectionArgs[0])
                        && picture.getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[1])) {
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
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!uri.getPathSegments().contains("images")) {
            return null;
        }
        ContentValues picture = new ContentValues(values);
        File file = values.containsKey(MediaStore.MediaColumns.DATA)
                ? new File(values.getAsString(MediaStore.MediaColumns.DATA))
                : new File(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        picture.put(MediaStore.MediaColumns._ID, nextId);
        picture.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        picture.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        picture.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        pictures.add(picture);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues picture = picture(uri);
        if (picture == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(picture.getAsString(MediaStore.MediaColumns.DATA));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues picture = picture(uri);
        if (picture == null) {
            return 0;
        }
        picture.putAll(values);
        return 1;
    }
}
