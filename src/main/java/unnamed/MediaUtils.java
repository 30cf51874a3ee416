/*
 * Static helpers with no shared state: permission checks, media-store row counts per folder name,
 * text for dates, sizes and durations, and builders of the string maps the grids hold. The keys of
 * those maps are the contract between the builders and whatever reads them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Media store look-ups and the maps the album and item grids read.
 */
public class MediaUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true; the first permission not granted returns false at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static int countBucket(Context context, Uri uri, String bucketName) {
        // Matches the folder's display name, not its path, so folders with the same name in
        // different places are counted together. The name is bound through ?, so quotes in it need
        // no escaping.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName}, null);
        // A null cursor counts as 0.
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static int getPhotoCount(Context context, String bucketName) {
        return countBucket(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketName);
    }

    public static int getVideoCount(Context context, String bucketName) {
        return countBucket(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketName);
    }

    public static String getFolderLabel(Context context, String bucketName) {
        // The word is always plural: one photo gives "1 Photos".
        return getPhotoCount(context, bucketName) + " Photos";
    }

    public static String getVideoFolderLabel(Context context, String bucketName) {
        return getVideoCount(context, bucketName) + " Videos";
    }

    /**
     * A date_modified value, in seconds, as readable text. An empty value stays empty.
     */
    public static String formatDate(String seconds) {
        if (seconds.isEmpty()) {
            return "";
        }
        // Seconds are multiplied by 1000 for Date's milliseconds and shown in the device's time
        // zone; Locale.US keeps month names in English. A non-numeric value throws
        // NumberFormatException.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
    }

    public static HashMap<String, String> createPhotoAlbum(String albumName, String coverPath, String timestamp,
                                                           String date, String countText, int count) {
        HashMap<String, String> album = new HashMap<String, String>();
        album.put("album_name", albumName);
        album.put("path", coverPath);
        album.put("count", countText);
        album.put("timestamp", timestamp);
        // "count" holds the display text and "int count" the number as a string, e.g. "3 Photos"
        // and "3".
        album.put("int count", String.valueOf(count));
        album.put("date", date);
        return album;
    }

    public static HashMap<String, String> createVideoAlbum(String albumName, String coverPath, String timestamp,
                                                           String date, String countText, int count) {
        // Builds exactly the same map as for photos.
        return createPhotoAlbum(albumName, coverPath, timestamp, date, countText, count);
    }

    /**
     * fileSize is in MB from 1024 KB on, in KB below that; "size in KB" is what the size sort
     * parses.
     */
    public static HashMap<String, String> createImageMap(String albumName, String path, String timestamp, String date,
                                                         float fileSize, float fileSizeInKB, String fileName) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("path", path);
        item.put("image_name", fileName);
        item.put("album_name", albumName);
        // The number prints through Float.toString: fileSize 2 with fileSizeInKB 2048 gives "2.0
        // MB", and 512 with 512 gives "512.0 KB".
        item.put("size", fileSize + (fileSizeInKB >= 1024 ? " MB" : " KB"));
        item.put("size in KB", String.valueOf(fileSizeInKB));
        item.put("date", date);
        item.put("timestamp", timestamp);
        return item;
    }

    /**
     * The video's length as m:ss, or "" when it can't be read.
     */
    public static String getDuration(String path, MediaMetadataRetriever retriever) {
        try {
            // Any failure, such as a path the retriever cannot open or a duration that is not a
            // number, ends in the catch and returns "".
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return "";
            }
            // Milliseconds are cut down to whole seconds, and minutes never wrap into hours: 65000
            // gives 1:05, 3725000 gives 62:05.
            long seconds = Long.parseLong(duration) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (Throwable e) {
            Log.e("TAG", "getDuration: " + e);
            return "";
        }
    }
}
