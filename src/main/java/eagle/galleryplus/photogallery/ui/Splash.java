/*
 * Shows the splash layout and, 5 seconds later, checks the storage write, camera and storage read
 * permissions. When all three are held it starts MainActivity; otherwise it requests the missing
 * ones. The result either starts MainActivity, only logs when a rationale can still be shown, or
 * sends the user to the app's settings page. Leaving the splash cancels the pending check and sets
 * needsRestart, so the next onResume runs the check again, which is how a return from settings is
 * handled.
 */
package eagle.galleryplus.photogallery.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import eagle.galleryplus.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {

    Runnable permissionRunnable;
    /**
     * Used both for the permission request and for the settings launch; onRequestPermissionsResult
     * reacts only to this value.
     */
    private int permissionRequestCode = 23;
    String logTag = "TAG";
    private boolean resumed = false;
    private boolean needsRestart = false;
    /**
     * Filled by collectMissingPermissions in the fixed order write, camera, read; the request
     * sends exactly this list.
     */
    private List<String> permissionsNeeded = new ArrayList();
    /**
     * Created on the main thread along with the activity, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Rebuilds the list on every call. Returns true only when all three permissions are held.
     */
    private boolean collectMissingPermissions() {
        permissionsNeeded.clear();
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Log.e(this.logTag, "listPermissionsNeeded===>" + this.permissionsNeeded);
        return this.permissionsNeeded.isEmpty();
    }

    /**
     * Any exception from starting the activity or requesting permissions is swallowed.
     */
    private void startOrRequestPermissions() {
        try {
            if (collectMissingPermissions()) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                ActivityCompat.requestPermissions(this, this.permissionsNeeded.toArray(new String[this.permissionsNeeded.size()]), this.permissionRequestCode);
            }
        } catch (Throwable th) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The check starts MainActivity when all three are granted, else asks for them. Leaving
        // the splash cancels the runnable.
        this.permissionRunnable = new Runnable() {
            public void run() {
                Splash.this.startOrRequestPermissions();
            }
        };
        this.handler.postDelayed(this.permissionRunnable, 5000);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.needsRestart = true;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.permissionRunnable);
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.permissionRunnable);
        }
        this.needsRestart = true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            // The pause that the permission dialog caused is answered here, not by onResume.
            this.needsRestart = false;
            // Checks all three again instead of reading grantResults, so permissions granted
            // outside this request also count.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MainActivity.class));
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.e(this.logTag, "onRequestPermissionsResult: deny");
            } else {
                // No rationale for any of the three after a denial is the case after do not ask
                // again, so the settings page is the remaining route.
                Log.e(this.logTag, "onRequestPermissionsResult: dont ask again");
                Toast.makeText(this, "Permission is required!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                // Opening settings pauses the splash and sets needsRestart, so returning runs the
                // check in onResume.
                startActivityForResult(intent, this.permissionRequestCode);
            }
        }
    }

    /**
     * onPause, onStop and onDestroy set needsRestart, so coming back, e.g. from the settings page
     * or to a splash left before its 5 s, re-runs the permission check. A permission result
     * clears it first.
     */
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Asks MainApplication to load an interstitial on each resume where none is loaded yet.
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadInterstitial();
        }
        if (this.needsRestart) {
            this.needsRestart = false;
            startOrRequestPermissions();
        }
    }

    protected void onStop() {
        super.onStop();
        this.needsRestart = true;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.permissionRunnable);
        }
    }
}
