/*
 * Copies a media folder into emulated storage, launches the app and reports what the album screen
 * shows, both as text and as a PNG screenshot. It runs as a single Robolectric test, so the app
 * gets Android classes without a device.
 */
package eagle.galleryplus.photogallery.ui;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import unnamed.AppConfig;

/**
 * The start command (README): copies the media folder given by -Dmedia into the emulated external
 * storage, starts the app from its launcher activity, prints the albums the screen lists and
 * writes a screenshot to -Dscreenshot. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start(false);
        File media = new File(System.getProperty("media", "media"));
        copy(media, Host.file(""));
        MainActivity activity = Host.launch();
        System.out.println("Albums on the screen:");
        // Albums come from the static AppConfig.itemMaps1 list after launch; each map holds the
        // name under "album_name" and the count under "int count".
        for (HashMap<String, String> album : AppConfig.itemMaps1) {
            System.out.println("  " + album.get("album_name") + " (" + album.get("int count") + ")");
        }
        // Lets the thumbnails, which load in the background, reach the cells.
        for (int i = 0; i < 50; i++) {
            // Each round sleeps 20 ms of real time and then idles 20 ms, about one second in all
            // over 50 rounds.
            Thread.sleep(20);
            Host.idle(20);
        }
        File screenshot = new File(System.getProperty("screenshot", "screenshot.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(screenshot);
        Host.screenshot(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + screenshot);
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        // listFiles returns null when the path is missing or is not a folder, so a wrong -Dmedia
        // stops the run here.
        if (files == null) {
            throw new IllegalArgumentException("no media folder at " + from.getAbsolutePath());
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                // Files.copy without options throws if the target already exists, so storage that
                // already holds a file of the same name fails the run.
                Files.copy(file.toPath(), new File(to, file.getName()).toPath());
            }
        }
    }
}
