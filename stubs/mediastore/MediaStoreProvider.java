/*
 * Stand-in for Android's media provider (the host's part, which Robolectric lacks). The start
 * command and the tests register it for the authority "media". Each call indexes the real files
 * under the external storage directory into an in-memory SQLite table and answers
 * content://media/external/images/media and .../video/media through SQLiteQueryBuilder, so
 * projection, selection, selection arguments and sort order work as on Android; internal/...
 * answers no rows. delete() removes the matching files, as the media provider does.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "flv", "wmv", "mpeg", "vob", "mov", "m4v");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Each query indexes into a database of its own and answers with a copy of the rows, so a
     * cursor still being read is not changed by a later query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // _id is given out afresh in each query's table, so it only numbers files in the order
        // this walk meets them; Android's provider keeps one _id per file across queries.
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER, date_added INTEGER, mime_type TEXT)");
        index(database, uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        MatrixCursor rows = new MatrixCursor(cursor.getColumnNames());
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Every value is copied as a string, so this cursor reports string types for _id
                // and the dates, where Android's provider gives integers.
                row[i] = cursor.getString(i);
            }
            rows.addRow(row);
        }
        cursor.close();
        database.close();
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(0)).delete()) {
                count++;
            }
        }
        cursor.close();
        return count;
    }

    /**
     * Rebuilds the table from the files on the volume and of the kind the uri names.
     */
    private void index(SQLiteDatabase database, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !"external".equals(segments.get(0))) {
            return;
        }
        String media = segments.get(1);
        List<String> extensions = "images".equals(media) ? IMAGES : "video".equals(media) ? VIDEOS : null;
        if (extensions != null) {
            index(database, Environment.getExternalStorageDirectory(), media, extensions);
        }
    }

    private void index(SQLiteDatabase database, File directory, String media, List<String> extensions) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(database, file, media, extensions);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (name.lastIndexOf('.') < 0 || !extensions.contains(extension)) {
                continue;
            }
            File parent = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", parent.getName());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("date_added", file.lastModified() / 1000);
            values.put("mime_type", ("images".equals(media) ? "image/" : "video/") + ("jpg".equals(extension) ? "jpeg" : extension));
            database.insert("files", null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Answers null for every uri, while Android's provider gives the content type for images
        // or video.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and answers null, where Android's provider adds a row.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
