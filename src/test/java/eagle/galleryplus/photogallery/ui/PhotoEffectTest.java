/*
 * Exercises the photo effects screen by driving it as a user does. Each test opens it with a photo
 * path and album name, taps an effect thumbnail in the strip and waits for the progress dialog to
 * close. It then reads the result from the static ImageBlurGLSurfaceView.renderedBitmap or
 * PhotoEffectActivity.previewBitmap. The shared photo is 100 by 60 with a red left half and a blue
 * right half, so pixel checks at x = 10 and x = 90 land in known colours. Saving, sharing, decode
 * failures, EXIF rotation and downscaling are checked through files in DCIM/Camera, toasts and the
 * activity's result.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.glsurface.ImageBlurGLSurfaceView;
import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        Host.start(true);
        // The folder counts asserted below include this photo as one entry.
        photo = halves("DCIM/Camera/a.jpg", 100, 60);
    }

    /**
     * A JPEG whose left half is red and right half blue.
     */
    private static File halves(String path, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // drawRect covers x from width / 2 to width, so for width 100 columns 0 to 49 stay red and
        // 50 to 99 turn blue; the rotation test reads these halves back to tell which way the
        // image was turned.
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, blue);
        return Host.write(path, bitmap, Bitmap.CompressFormat.JPEG);
    }

    private static PhotoEffectActivity openEffects(File file) {
        // The activity reads the photo from the "Image Path" extra; "Album Name" is the parent
        // folder's name, which is "Camera" for the shared photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEffectActivity.class)
                .putExtra("Image Path", file.getPath()).putExtra("Album Name", file.getParentFile().getName());
        PhotoEffectActivity activity = Robolectric.buildActivity(PhotoEffectActivity.class, intent).setup().get();
        // Callers read PhotoEffectActivity.previewBitmap as soon as this returns, so the work the
        // activity queued while loading must have run by then.
        Host.idle(100);
        return activity;
    }

    /**
     * Taps the effect's thumbnail in the strip and waits for its result.
     */
    private static Bitmap choose(PhotoEffectActivity activity, int effect) throws Exception {
        Gallery strip = (Gallery) activity.findViewById(R.id.image_blur_preview);
        // Position and id are both the effect index: 0 leaves the photo unchanged, 1 is gray, 3 is
        // negative and 7 is blur, as effectsAreComputedFromThePhoto checks.
        strip.performItemClick(strip.getSelectedView(), effect, effect);
        // The dialog comes from the static AppConfig.progressDialog, so this sees whichever dialog
        // was stored last; the text check proves the tap started a render.
        assertEquals("Please wait...", ((TextView) AppConfig.progressDialog.findViewById(R.id.text)).getText().toString());
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Completion is detected only by the dialog closing, because renderedBitmap is
                // static and can still hold the previous effect until then.
                return !AppConfig.progressDialog.isShowing();
            }
        });
        return ImageBlurGLSurfaceView.renderedBitmap;
    }

    @Test
    public void chosenEffectIsSavedBesideThePhotoAndShownFirstInTheViewer() throws Exception {
        Host.jpeg("DCIM/Camera/b.jpg", 40, 30, Color.GREEN);
        // These sort settings are static fields, so they would carry over from other tests unless
        // set here.
        AppConfig.itemSortField = 1;
        AppConfig.itemSortOrder = 1;
        PhotosActivity photos = Host.openPhotos(Host.album(PhotosActivity.class, "Camera"));
        photos.gridView.performItemClick(null, 0, 0);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.ll_effct).performClick();
        // The effects screen is started for a result, so the viewer can later receive the saved
        // file through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        PhotoEffectActivity effects = Robolectric.buildActivity(PhotoEffectActivity.class, request.intent).setup().get();
        Host.idle(100);

        Gallery strip = (Gallery) effects.findViewById(R.id.image_blur_preview);
        // The strip offers eight effects; index 1, used below, is the gray one.
        assertEquals(8, strip.getAdapter().getCount());
        Bitmap gray = choose(effects, 1);
        effects.findViewById(R.id.iv_save).performClick();
        // The toast naming the Camera folder is the signal that the render has been written and
        // the result set.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Image Saved To Camera folder".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowActivity shadowEffects = shadowOf(effects);
        assertEquals(Activity.RESULT_OK, shadowEffects.getResultCode());
        File saved = new File(shadowEffects.getResultIntent().getStringExtra("File"));
        // The render is written beside the source photo, as a PNG with a numeric name.
        assertEquals(photo.getParentFile(), saved.getParentFile());
        assertTrue(saved.getName().matches("Photo_\\d+\\.png"));
        Bitmap written = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // Pixel (10, 10) lies in the red half, so matching the gray render shows the file holds
        // the chosen effect rather than the original photo.
        assertEquals(gray.getPixel(10, 10), written.getPixel(10, 10));

        // Hands the effect screen's result back to the viewer, as the system would when that
        // screen finishes.
        shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_OK, shadowEffects.getResultIntent());
        Host.idle(100);
        // The viewer jumps to the new file and counts it: page 1 of 3, with a.jpg, b.jpg and the
        // saved render in the album.
        assertEquals(saved.getPath(), viewer.imageList.get(viewer.viewPager.getCurrentItem()).get("path"));
        assertEquals("1", ((TextView) viewer.findViewById(R.id.tv_current_img)).getText().toString());
        assertEquals("3", ((TextView) viewer.findViewById(R.id.tv_total_img)).getText().toString());
        viewer.findViewById(R.id.ll_info).performClick();
        TextView date = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_date);
        // The info dialog for the render shows the file's modification time in this pattern.
        assertEquals(new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(new Date(saved.lastModified())),
                date.getText().toString());
    }

    @Test
    public void aSecondEffectTappedBeforeTheFirstIsReadyLeavesNoDialogOpen() throws Exception {
        PhotoEffectActivity activity = openEffects(photo);
        Gallery strip = (Gallery) activity.findViewById(R.id.image_blur_preview);
        // The first tap's dialog is captured before the second tap replaces
        // AppConfig.progressDialog; choose then waits only on the second one, so this catches a
        // first dialog left showing.
        strip.performItemClick(strip.getSelectedView(), 1, 1);
        android.app.Dialog first = AppConfig.progressDialog;
        choose(activity, 3);
        assertFalse(first.isShowing());
    }

    @Test
    public void savesAtOneTwentyThreeAndTwelveOhThreeKeepBothRenders() throws Exception {
        // Hour, minute and second written without zero padding give the same digits at both times
        // (0, 1, 23 and 0, 12, 3 both make 0123); the count below shows the second save did not
        // overwrite the first.
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.set(2030, 0, 1, 0, 1, 23);
        android.os.SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        save(openEffects(photo));
        time.set(2030, 0, 1, 0, 12, 3);
        android.os.SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        save(openEffects(photo));
        // The folder holds the source photo plus the renders, hence the minus one.
        assertEquals(2, photo.getParentFile().list().length - 1);
    }

    private static void save(PhotoEffectActivity activity) throws Exception {
        // Resetting the toast record makes the wait end on this save's toast, not on one left by
        // an earlier save.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_save).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast ends the wait; callers check which message it was.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void aPhotoThatWillNotDecodeShowsNoEarlierPhotoAndIsNotSaved() throws Exception {
        openEffects(photo);
        // This 100-byte file cannot be decoded. It is opened after a good photo, so a
        // previewBitmap left over from that photo would show up here.
        PhotoEffectActivity activity = openEffects(Host.bytes("DCIM/Camera/broken.jpg", 100));
        assertNull(PhotoEffectActivity.previewBitmap);
        save(activity);
        assertEquals("Image Not Saved!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Only a.jpg and broken.jpg are in the folder, so nothing was written.
        assertEquals(2, photo.getParentFile().list().length);
    }

    @Test
    public void effectsAreComputedFromThePhoto() throws Exception {
        PhotoEffectActivity activity = openEffects(photo);
        Bitmap source = PhotoEffectActivity.previewBitmap;
        Bitmap original = choose(activity, 0);
        assertEquals(source.getPixel(10, 30), original.getPixel(10, 30));
        assertEquals(source.getPixel(90, 30), original.getPixel(90, 30));
        Bitmap gray = choose(activity, 1);
        for (int x : new int[]{10, 90}) {
            int pixel = gray.getPixel(x, 30);
            // Gray means equal channels, allowing 1 for rounding.
            assertEquals(Color.red(pixel), Color.green(pixel), 1);
            assertEquals(Color.green(pixel), Color.blue(pixel), 1);
        }
        int negative = choose(activity, 3).getPixel(10, 30);
        // The negative inverts each channel, so a source red of about 255 becomes about 0.
        assertEquals(255 - Color.red(source.getPixel(10, 30)), Color.red(negative), 1);
        Bitmap blur = choose(activity, 7);
        // Column 50 is the first blue column, so blurring mixes both halves there and both
        // channels exceed 60; column 2 is far from the edge and stays within 8 of the source red.
        int edge = blur.getPixel(50, 30);
        assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
        assertEquals(Color.red(source.getPixel(2, 30)), Color.red(blur.getPixel(2, 30)), 8);
    }

    @Test
    public void loadingTurnsThePhotoUprightAndFitsItIn700() throws Exception {
        // Each row holds an EXIF orientation, then the expected width and height. Orientations 6
        // and 8 are quarter turns, so 100 by 60 becomes 60 by 100; orientation 3 is a half turn
        // and keeps the size.
        int[][] rotations = {{6, 60, 100}, {3, 100, 60}, {8, 60, 100}};
        for (int[] rotation : rotations) {
            File file = halves("DCIM/Camera/r" + rotation[0] + ".jpg", 100, 60);
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation[0]));
            exif.saveAttributes();
            openEffects(file);
            Bitmap loaded = PhotoEffectActivity.previewBitmap;
            assertEquals(rotation[1], loaded.getWidth());
            assertEquals(rotation[2], loaded.getHeight());
            // Turned by 90° clockwise the red left half is on top; by 180° it is on the right;
            // by 270° it is at the bottom.
            int red = rotation[0] == 6 ? loaded.getPixel(30, 10) : rotation[0] == 3
                    ? loaded.getPixel(90, 30) : loaded.getPixel(30, 90);
            assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
        }
        // 1400 by 1050 is halved so the width fits 700, giving 700 by 525 with the aspect ratio
        // kept.
        openEffects(halves("DCIM/Camera/big.jpg", 1400, 1050));
        assertEquals(700, PhotoEffectActivity.previewBitmap.getWidth());
        assertEquals(525, PhotoEffectActivity.previewBitmap.getHeight());
    }

    @Test
    public void shareNeedsANetworkThenOffersTheSavedRender() throws Exception {
        PhotoEffectActivity activity = openEffects(photo);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, share stops with a toast before anything is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restores the network and picks effect 2, so the share has a render to write.
        choose(activity, 2);
        activity.findViewById(R.id.iv_share).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] chooser = new Intent[1];
        // The chooser appears only after the render is saved, so the test polls for it.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chooser[0] = shadow.getNextStartedActivity();
                return chooser[0] != null;
            }
        });
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Uri stream = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The text from "DCIM/" onward in the content URI's path is the path under storage that
        // Host.file takes.
        File saved = Host.file(stream.getPath().substring(stream.getPath().indexOf("/DCIM/") + 1));
        assertTrue(saved.exists());
        assertNotEquals(0, saved.length());
    }
}
