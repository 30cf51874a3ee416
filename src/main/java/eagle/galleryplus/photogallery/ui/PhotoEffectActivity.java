/*
 * Loads the image whose path arrives in the "Image Path" extra, fits it within 700x700 and gives
 * it to a GL blur view, with a gallery of effects below. Tapping a gallery item uses that position
 * both as the adapter's selected effect and as the view's effect id, then asks for a new render.
 * Save and share each write ImageBlurGLSurfaceView.renderedBitmap to a PNG beside the source image
 * on a background task. Save then returns the path to the caller and closes, while share offers
 * the file through a chooser. The view and preview bitmaps sit in static fields, so they refer to
 * whichever instance set them last.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.glsurface.BlurEffectProcessor;
import eagle.galleryplus.photogallery.glsurface.EffectAdapter;
import eagle.galleryplus.photogallery.glsurface.ImageBlurGLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class PhotoEffectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static but assigned per instance in bindViews, so it holds the view of whichever instance
     * bound last.
     */
    public static ImageBlurGLSurfaceView blurView;
    /**
     * The fitted image given to both the blur view and the effect adapter; set once per onCreate.
     */
    public static Bitmap previewBitmap;
    /**
     * Result of the last getScaledBitmap call, null after a failure; the same object that becomes
     * previewBitmap.
     */
    public static Bitmap scaledBitmap;
    ImageView shareButton;
    ImageView saveButton;
    /**
     * Target of the last saveBitmap call; null when that write failed, which is how SaveImageTask
     * tells success from failure.
     */
    File savedFile;
    Bitmap decodedBitmap;
    Bitmap orientedBitmap = null;
    Context context = this;
    String imagePath = "";
    String albumName = "";
    ExifInterface exifInterface = null;
    private BlurEffectProcessor blurProcessor;
    private EffectAdapter effectAdapter;
    /**
     * Handed to the adapter while empty; nothing in this class adds to it.
     */
    private List<Bitmap> effectBitmaps = new ArrayList();
    /**
     * Shared by both tasks; each creates a fresh dialog in onPreExecute and replaces this
     * reference.
     */
    private ProgressDialog progressDialog;

    /**
     * Must run after setContentView and before setupBlurView, which uses blurView and both
     * buttons.
     */
    public void bindViews() {
        this.blurView = (ImageBlurGLSurfaceView) findViewById(R.id.image_blur);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
    }

    /**
     * Keeps both the decoded and the turned bitmap in fields. Any failure in decoding, reading
     * EXIF or rotating is swallowed, and the current orientedBitmap is returned instead, which is
     * null on first use.
     */
    private Bitmap loadOrientedBitmap(String imagePath) {
        try {
            // Files of 4 MB or more are decoded downsampled
            if (((float) (new File(this.imagePath).length() / 1024)) / 1024.0f >= 4.0f) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Each side is decoded at 1/8, so a 4000x3000 file comes out at 500x375, using
                // 1/64 of the pixels.
                options.inSampleSize = 8;
                FileInputStream in = new FileInputStream(imagePath);
                this.decodedBitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } else {
                this.decodedBitmap = BitmapFactory.decodeFile(imagePath);
            }
            // EXIF is read from the file on disk, whatever sample size was used for the pixels.
            this.exifInterface = new ExifInterface(imagePath);
            // Mirrored orientations fall through and stay unrotated.
            int orientation = this.exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
            // Copies the whole decoded bitmap through the matrix with filtering on; at 90 or 270
            // degrees width and height swap, so 500x375 becomes 375x500.
            this.orientedBitmap = Bitmap.createBitmap(this.decodedBitmap, 0, 0, this.decodedBitmap.getWidth(), this.decodedBitmap.getHeight(), matrix, true);
        } catch (Throwable th) {
        }
        return this.orientedBitmap;
    }

    /**
     * Fits the image inside 700x700 keeping its aspect: 1400x1050 gives ratio 2.0 and becomes
     * 700x525. Smaller images are used as decoded. On failure it returns null, never an earlier
     * image.
     */
    public Bitmap getScaledBitmap() {
        try {
            Bitmap loadBm = loadOrientedBitmap(this.imagePath);
            int width = loadBm.getWidth();
            int height = loadBm.getHeight();
            Log.e("TAG", "getImgBitmap: width: " + width + " height: " + height);
            float ratio = Math.max(width / 700.0f, height / 700.0f);
            if (ratio > 1.0f) {
                // Filtering is off, so the downscale skips bilinear smoothing.
                scaledBitmap = Bitmap.createScaledBitmap(loadBm, (int) (width / ratio), (int) (height / ratio), false);
            } else {
                // The loaded bitmap itself, not a copy.
                scaledBitmap = loadBm;
            }
        } catch (Throwable th) {
            Log.e("TAG", "getScaledBitmap: " + th);
            scaledBitmap = null;
        }
        return scaledBitmap;
    }

    /**
     * Called once from onCreate after bindViews. A failure while loading or building the gallery
     * is swallowed, but both buttons are still wired because that happens outside the try.
     */
    private void setupBlurView() {
        try {
            previewBitmap = getScaledBitmap();
            this.blurProcessor = new BlurEffectProcessor(this);
            // The source is set before setupGallery, so the adapter and the view start from the
            // same previewBitmap.
            blurView.setImageSource(previewBitmap);
            setupGallery();
        } catch (Throwable th) {
        }
        this.shareButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives the default cancelled result.
        finish();
    }

    /**
     * Save runs whatever the network state. Share first needs an active, available and connected
     * network; otherwise only a toast appears and nothing is written.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                try {
                    new SaveImageTask().execute(new String[0]);
                    return;
                } catch (Throwable th) {
                    return;
                }
            case R.id.iv_share:
                try {
                    ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo is null when no network is active; it is fetched again
                    // for each test.
                    if (connectionManager.getActiveNetworkInfo() == null || !connectionManager.getActiveNetworkInfo().isAvailable() || !connectionManager.getActiveNetworkInfo().isConnected()) {
                        Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        new ShareImageTask().execute(new String[0]);
                        return;
                    }
                } catch (Throwable th) {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Writes a PNG next to the source image, named from the date and time to the second. When the
     * write fails, the partial file is removed and savedFile is null.
     */
    public void saveBitmap(Bitmap bitmap) {
        // The PNG goes into the source image's own folder; mkdirs does nothing when that folder
        // exists.
        File mediaStorageDir = new File(new File(this.imagePath).getParent());
        mediaStorageDir.mkdirs();
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // A 14-digit local timestamp, so a second save within the same second opens the same name
        // and overwrites it, since FileOutputStream truncates.
        this.savedFile = new File(mediaStorageDir, "Photo_" + now.format("%Y%m%d%H%M%S") + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(this.savedFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Throwable th) {
            Log.e("TAG", "saveBitmap: " + th);
            // If the stream never opened, out is still null and this close throws; the empty catch
            // absorbs that before the file is deleted.
            try {
                out.close();
            } catch (Throwable t) {
            }
            this.savedFile.delete();
            this.savedFile = null;
        }
    }

    /**
     * The adapter is shared with blurView, so both see the same selected effect and bitmap list.
     */
    public void setupGallery() {
        this.effectAdapter = new EffectAdapter(this, previewBitmap);
        this.effectAdapter.setEffectBitmaps(this.effectBitmaps);
        Gallery gallery = (Gallery) findViewById(R.id.image_blur_preview);
        gallery.setSelection(5);
        gallery.setAnimationDuration(3000);
        blurView.setEffectAdapter(this.effectAdapter);
        gallery.setAdapter(this.effectAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows AppConfig's progress indicator. The tapped position is then the effect id,
                // so gallery order must match the view's effect numbering.
                AppConfig.showProgress(PhotoEffectActivity.this);
                PhotoEffectActivity.this.effectAdapter.setSelectedEffect(position);
                PhotoEffectActivity.blurView.setCurrentEffectId(position);
                PhotoEffectActivity.blurView.requestRender();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeffect);
        Intent intent = getIntent();
        // When the extra is absent, imagePath is null; the loading failure is then swallowed and
        // no preview is set.
        this.imagePath = intent.getStringExtra("Image Path");
        this.albumName = intent.getStringExtra("Album Name");
        Log.e("TAG", "onCreate: image_path: " + this.imagePath);
        Log.e("TAG", "onCreate: Album_Name: " + this.albumName);
        bindViews();
        setupBlurView();
    }

    protected void onPause() {
        super.onPause();
        // Forwards the pause to the static view, so it reaches whichever instance bound last.
        blurView.onPause();
    }

    protected void onResume() {
        blurView.onResume();
        super.onResume();
    }

    /**
     * Writes the file the same way SaveImageTask does, then offers it to other apps through a
     * chooser without finishing the activity.
     */
    private class ShareImageTask extends AsyncTask<String, Void, String> {
        private ShareImageTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            PhotoEffectActivity.this.progressDialog = new ProgressDialog(PhotoEffectActivity.this);
            PhotoEffectActivity.this.progressDialog.setMessage("Please wait...");
            PhotoEffectActivity.this.progressDialog.setIndeterminate(false);
            PhotoEffectActivity.this.progressDialog.setCancelable(false);
            try {
                // The dialog is shown only while the activity is not finishing, and any error from
                // show is swallowed.
                if (!PhotoEffectActivity.this.isFinishing()) {
                    PhotoEffectActivity.this.progressDialog.show();
                }
            } catch (Throwable th) {
            }
        }

        protected String doInBackground(String... params) {
            // Runs off the UI thread; savedFile is set or nulled here and read in onPostExecute.
            PhotoEffectActivity.this.saveBitmap(ImageBlurGLSurfaceView.renderedBitmap);
            return null;
        }

        protected void onPostExecute(String result) {
            if (PhotoEffectActivity.this.progressDialog != null && PhotoEffectActivity.this.progressDialog.isShowing()) {
                PhotoEffectActivity.this.progressDialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            PhotoEffectActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo And Video Gallery");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // From API 24 on a content URI from FileProvider is sent with a read
                        // permission grant. The authority must match the manifest's provider.
                        // Older versions take the file URI branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoEffectActivity.this, PhotoEffectActivity.this.getPackageName() + ".provider", PhotoEffectActivity.this.savedFile));
                        } else {
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(PhotoEffectActivity.this.savedFile));
                        }
                        // Any error, including one caused by a null savedFile after a failed
                        // write, is caught and no chooser opens.
                        PhotoEffectActivity.this.startActivity(Intent.createChooser(sharingIntent, "Constant Photo Via..."));
                    } catch (Throwable th) {
                    }
                }
            });
            super.onPostExecute(result);
        }
    }

    /**
     * Saves the file, then on success registers it with the media scanner and returns its path to
     * the caller.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        private SaveImageTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            PhotoEffectActivity.this.progressDialog = new ProgressDialog(PhotoEffectActivity.this);
            PhotoEffectActivity.this.progressDialog.setMessage("Saving Photo...");
            PhotoEffectActivity.this.progressDialog.setIndeterminate(false);
            PhotoEffectActivity.this.progressDialog.setCancelable(false);
            try {
                if (!PhotoEffectActivity.this.isFinishing()) {
                    PhotoEffectActivity.this.progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        protected String doInBackground(String... params) {
            PhotoEffectActivity.this.saveBitmap(ImageBlurGLSurfaceView.renderedBitmap);
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (PhotoEffectActivity.this.progressDialog != null && PhotoEffectActivity.this.progressDialog.isShowing()) {
                PhotoEffectActivity.this.progressDialog.dismiss();
            }
            // A null savedFile means saveBitmap failed and removed the partial file; the activity
            // stays open.
            if (PhotoEffectActivity.this.savedFile == null) {
                Toast.makeText(PhotoEffectActivity.this, "Image Not Saved!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a successful save changes these AppConfig flags.
            AppConfig.albumItemsLoaded = false;
            AppConfig.isRefreshing = true;
            // Scanning adds the new file to the media store; the callback only logs.
            MediaScannerConnection.scanFile(PhotoEffectActivity.this.getApplicationContext(), new String[]{PhotoEffectActivity.this.savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("TAG", "onScanCompleted: ");
                }
            });
            // albumName comes from the "Album Name" extra; when that extra is missing it prints as
            // null.
            Toast.makeText(PhotoEffectActivity.this, "Image Saved To " + PhotoEffectActivity.this.albumName + " folder", Toast.LENGTH_SHORT).show();
            Intent mIntent = new Intent();
            // The caller receives the saved path under the "File" key together with RESULT_OK.
            mIntent.putExtra("File", PhotoEffectActivity.this.savedFile.getPath());
            PhotoEffectActivity.this.setResult(RESULT_OK, mIntent);
            PhotoEffectActivity.this.finish();
        }
    }
}
