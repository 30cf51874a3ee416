/*
 * Prepares the Robolectric host for the gallery's UI tests and drives the app through it. start
 * registers the media provider, points the public folders at external storage, empties
 * FileProvider's cache, optionally grants permissions and restores the AppConfig statics. jpeg,
 * write and bytes then place files under external storage for the app to find. launch, showAlbums,
 * openPhotos and openVideos build activities and block in idle and waitFor, which run the main
 * looper while the app's background threads finish. texts and screenshot read back what a view
 * shows. Call start before creating any files or activities in a test.
 */
package eagle.galleryplus.photogallery.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;
import unnamed.AppConfig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the media store stand-in, the permissions a user grants, media files
 * in the emulated external storage, and waiting for the app's background work.
 */
public final class Host {
    /**
     * The three runtime permissions that start grants, and that tests grant before answering a
     * request; callers pass result arrays in this order, as in MainScreenTest's three-element int
     * arrays.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Host() {
    }

    /**
     * Registers the media store, grants the permissions and puts the settings the app keeps in
     * static fields back to their first values (one test process runs many app starts).
     */
    public static void start(boolean grant) throws Exception {
        // Later calls in a test, such as the one with OthersMediaStore, register another class
        // under this same authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // As on Android, the public folders (DCIM, Pictures...) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test has a storage folder of its own; FileProvider keeps the first one it saw.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so the access check is lifted and get(null) reads the
        // class-level map; clearing it drops roots kept from an earlier test's storage folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // When grant is false, permissions come later: launch grants what the splash asks for, or
        // the test grants them itself.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // These fields are static and outlive a test in the same process, so each start restores
        // them; otherwise a sort, view type or query left by one test would change the albums the
        // next one sees.
        AppConfig.viewTypeA = 1;
        AppConfig.albumSortField = 1;
        AppConfig.itemSortField = 2;
        AppConfig.albumSortOrder = 1;
        AppConfig.itemSortOrder = 2;
        AppConfig.query = "";
        AppConfig.albumItemsLoaded = false;
    }

    /**
     * Resolves a path against the external storage root, e.g. "DCIM/Camera/a.jpg"; every file
     * helper and test path goes through it.
     */
    public static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * A real JPEG of one colour.
     */
    public static File jpeg(String path, int width, int height, int color) throws IOException {
        // eraseColor fills every pixel, so the file decodes as a width by height image of one
        // colour, e.g. 40 by 30 blue for a.jpg.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(path, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static File write(String path, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        File file = file(path);
        // Missing folders such as DCIM/Camera are created first because FileOutputStream cannot
        // create a file in a missing folder; an existing file at path is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 matters only for lossy formats such as JPEG; PNG ignores it.
        bitmap.compress(format, 95, out);
        out.close();
        return file;
    }

    public static File bytes(String path, int count) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes count zero bytes, so the file exists with exactly that size; count 0 gives the
        // empty files some tests need.
        out.write(new byte[count]);
        out.close();
        return file;
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then, so
        // the splash's delay and other delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; background tasks run on real threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 20 s of real time; each round drains the main looper, checks the condition,
        // then sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due and does not move the clock, so posts delayed into
            // the future still need idle(millis).
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, which ends the test instead of returning.
        fail("condition not reached in time");
    }

    /**
     * Starts the app as its launcher does: the splash, its 5 s, the permission request answered
     * with "allow", then MainActivity from the intent the splash started, its albums loaded.
     */
    public static MainActivity launch() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the splash's 5 s timer so it reaches its permission request or starts its next
        // screen.
        idle(5000);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // request is null when the splash asked for nothing.
        if (request != null) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, PackageManager.PERMISSION_GRANTED, so every permission
            // reads as allowed.
            int[] results = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Reusing the intent the splash started gives MainActivity the same extras and component
        // it would get on a device.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return showAlbums(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /**
     * Waits for the album load that a resumed MainActivity schedules.
     */
    public static MainActivity showAlbums(final MainActivity activity) throws Exception {
        // 1600 ms covers the delay before the scheduled load creates progressDialog; the wait then
        // ends once the dialog exists and is hidden.
        idle(1600);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null dialog means the load has not begun, so null must not count as done.
                return activity.progressDialog != null && !activity.progressDialog.isShowing();
            }
        });
        return activity;
    }

    public static Intent album(Class<?> screen, String name) {
        // The "name" extra carries the album name to the screen being opened.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name);
    }

    /**
     * Builds the album's photo grid from the intent and waits for its photos.
     */
    public static PhotosActivity openPhotos(Intent intent) throws Exception {
        final PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An adapter set and a hidden loadingDialog mark the end of the photo load; the
                // following 100 ms runs the posts queued after it.
                return photos.gridView.getAdapter() != null && !photos.loadingDialog.isShowing();
            }
        });
        idle(100);
        return photos;
    }

    /**
     * Builds the album's video grid from the intent and waits for its videos and its wait dialog.
     */
    public static VideosActivity openVideos(Intent intent) throws Exception {
        final VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the adapter is awaited here; the 1100 ms idle then runs the wait dialog's
                // delayed steps.
                return videos.gridView.getAdapter() != null;
            }
        });
        idle(1100);
        return videos;
    }

    /**
     * The texts a view tree shows, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Depth-first: a TextView, EditText included, adds its text and stops; a group recurses
        // into its children by index; any other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static Bitmap screenshot(View view) {
        // Math.max(1, ...) keeps createBitmap from failing on a view not yet laid out, whose size
        // is 0; white is painted first so transparent parts read as white.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
