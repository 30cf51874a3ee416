/*
 * Shows the device's photo and video albums as two grid pages in a ViewPager with swipe paging
 * turned off, so the two tab labels switch pages. PhotoLoadTask and VideoLoadTask query MediaStore
 * in the background with one row per bucket and fill AppConfig.itemMaps1 or videoAlbumList. On the
 * UI thread they bind that list to a GridView whose columns and thumbnail sizes come from the
 * stored AppConfig.columnCount setting. The static flags AppConfig.photoAlbumsLoaded and
 * videoAlbumsLoaded decide whether onResume or a page selection starts a load; onCreate, onDestroy
 * and a saved camera capture clear them. getPageView writes pagerPosition as a side effect, and
 * the sort, search, refresh, capture and album actions all act on the tab that field names.
 */
package eagle.galleryplus.photogallery.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.view.CustomViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.HashMapComparator;
import unnamed.MediaPagerAdapter;
import unnamed.MediaUtils;
import unnamed.PhotoAlbumAdapter;
import unnamed.VideoAlbumAdapter;

/**
 * The activity is its own listener for pull-to-refresh, search text edits, view clicks and popup
 * menu items. onRefresh, the three TextWatcher methods, onClick and onMenuItemClick therefore
 * dispatch on shared fields such as pagerPosition rather than on per-view handlers.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    LinearLayout searchLayout, createLayout, cameraLayout;
    EditText searchEdit;
    ImageView dotsView, clearImage;
    public SwipeRefreshLayout refreshLayout;
    /**
     * refreshing is true from onRefresh until a load task's finish step finds the spinner running;
     * while it is true, refreshChecker leaves the SwipeRefreshLayout alone. loadingRefresh makes
     * the next showProgressDialog say "Refreshing...." instead of "Loading...." and is reset by
     * that call.
     */
    boolean refreshing = false, loadingRefresh = false;

    /**
     * One HashMap per video bucket, filled by VideoLoadTask and sorted in place by the sort
     * dialog. The same list object is handed to every new VideoAlbumAdapter, and
     * checkAndCreateAlbum and the empty-state checks read its size.
     */
    ArrayList<HashMap<String, String>> videoAlbumList = new ArrayList<>();
    ImageView giftImage, blastImage;

    GridView photoGrid;
    /**
     * Static and reassigned each time the video page is bound; refreshChecker and onRefresh read
     * its first visible row whenever pagerPosition is not 0.
     */
    public static GridView videoGrid;
    PhotoAlbumAdapter photoAdapter;
    VideoAlbumAdapter videoAdapter;
    private PagerAdapter pagerAdapter;

    CustomViewPager viewPager;
    /**
     * videoNotFoundText is looked up again inside the current page each time the video page is
     * bound, replacing the earlier reference.
     */
    public static TextView notFoundText, videoNotFoundText;
    FloatingActionMenu floatMenu;
    FloatingActionButton folderButton, cameraButton;
    TextView photosTab, videosTab;
    /**
     * Sum of the per-album counts from the last photo or video load. Both tasks share it, reset it
     * in onPreExecute and only log it.
     */
    int totalCount = 0;
    Dialog progressDialog;
    /**
     * Set by createCameraFile before a capture starts and read in onActivityResult, which deletes
     * or scans it. It survives activity recreation through the saved instance state bundle;
     * cameraFilePath names the same file as a "file:" string.
     */
    public File cameraFile;
    public String cameraFilePath;

    Context context = this;
    /**
     * pagerPosition is whatever page index was last passed to getPageView, and most handlers read
     * it to choose between photos (0) and videos (1). viewPagerPosition is written only by
     * onPageSelected and is logged by the load tasks.
     */
    int pagerPosition = 0, viewPagerPosition = 0;
    PhotoLoadTask photoTask;
    private GridView gridHolder = null;
    public static int sharedIndex = 0;
    private boolean unusedFlag = true;
    private Cursor unusedCursor = null;
    boolean videoLoaded = false;
    /**
     * onResume posts this on photoHandler with a 1500 ms delay. photoAlbumsLoaded is set as soon
     * as execute returns, while the query is still running in the background, so a page selection
     * during the load does not start a second one.
     */
    public Runnable photoLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("TAG", "run: PhotoTask: ");
            photoTask = new PhotoLoadTask();
            photoTask.execute(new String[0]);
            Log.e("TAG", "run: PhotoTask: end");
            AppConfig.photoAlbumsLoaded = true;
        }
    };
    /**
     * Starts the video load, then marks videos as loaded through videoAlbumsLoaded so later page
     * changes do not query again.
     */
    public Runnable videoLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("TAG", "run: VideoTask: ");
            videoTask = new VideoLoadTask();
            videoTask.execute(new String[0]);
            Log.e("TAG", "run: VideoTask: end");
            AppConfig.videoAlbumsLoaded = true;
        }
    };
    /**
     * Created in onResume and used to post both the photo and the video load runnables.
     */
    Handler photoHandler;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * onResume creates a new Handler and posts refreshChecker on it; onPause removes the callback
     * from whichever handler the field then holds.
     */
    Handler refreshHandler;
    VideoLoadTask videoTask;
    /**
     * onResume reloads the app-wide interstitial only while this is true.
     */
    Boolean resumeReload = true;
    // Enables pull-to-refresh only while the current grid is scrolled to the top
    public Runnable refreshChecker = new Runnable() {
        @Override
        public void run() {

            // Any throwable skips the repost at the end of this try, for example when getPageView
            // returns null before the pager has attached its pages. Polling then halts until the
            // next onResume posts it again.
            try {
                if (!refreshing) {

                    View currentPageView;
                    // Besides finding the page, getPageView sets pagerPosition to the value
                    // passed, so this call leaves it unchanged.
                    currentPageView = getPageView(pagerPosition);
                    // photoGrid is looked up in the current page even when that is the video page;
                    // only the photo branch below reads it.
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    int index;
                    if (pagerPosition == 0) {
                        index = photoGrid.getFirstVisiblePosition();
                    } else {
                        index = videoGrid.getFirstVisiblePosition();
                    }

                    // A first visible position of 0 means the top row is on screen, so a pull may
                    // start a refresh. If the grid is scrolled so that row 12 is the first one
                    // visible, the layout is disabled and the pull gesture scrolls the grid
                    // instead.
                    if (index != 0) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                    }
                }
                // Reschedules itself, so without an exception the check runs about once a second
                // while the activity is resumed.
                refreshHandler.postDelayed(refreshChecker, 1000);
            } catch (Throwable e) {
            }
        }
    };
    boolean stopped = true;
    boolean unusedToggle = false;

    /**
     * Makes sure DCIM/Camera exists, because createCameraFile creates the capture file inside it,
     * then builds a still or video capture intent from pagerPosition. The file reaches the
     * capturing app as a FileProvider content URI, and the result comes back to onActivityResult
     * under request code 1888.
     */
    @SuppressLint("WrongConstant")
    private void openCamera() {
        try {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (file.exists()) {
                Log.e("TAG", "file: DCIM folder exists");
                File[] listFile = file.listFiles();
                // Each DCIM entry whose name is not "camera" in any letter case leads to a check
                // of DCIM/Camera, which the first such pass creates if it is missing. With an
                // empty DCIM the loop body never runs, and a null listFiles result throws into the
                // catch below; in both cases no folder is made here.
                for (int j = 0; j < listFile.length; j++) {

                    if (listFile[j].getName().toLowerCase().contentEquals("camera")) {
                        Log.e("TAG", "file: DCIM Camera folder exists");
                    } else {
                        if (new File(file.getPath() + "/Camera/").exists()) {
                            Log.e("TAG", "file: DCIM Camera folder exists");
                        } else {
                            Log.e("TAG", "file: DCIM Camera folder not exists");
                            new File(file.getPath() + "/Camera/").mkdirs();
                        }
                    }

                }
            } else {
                Log.e("TAG", "file: DCIM folder not exists");
                // With no DCIM at all, both DCIM and DCIM/Camera are created under the external
                // storage root.
                File newfile = new File(Environment.getExternalStorageDirectory() + "/DCIM/");
                Log.e("TAG", "onClick: newfile file_path::: " + newfile.getPath());
                newfile.mkdirs();
                new File(newfile.getPath() + "/Camera/").mkdirs();
            }
        } catch (Throwable e) {
            Log.d("TAG", "cameraOpen: Exception :: " + e);
        }
        // A separate try, so a failure while preparing the folders still lets the capture be
        // attempted.
        try {
            Intent i;
            if (pagerPosition == 0) {
                i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }
            // resolveActivity returns null when no installed app handles the capture action; then
            // nothing starts and no message is shown.
            if (i.resolveActivity(getPackageManager()) != null) {
                // createCameraFile returns null, after showing a toast, when the empty file cannot
                // be made, and then no capture starts.
                File cameraFile = createCameraFile();
                if (cameraFile != null) {
                    // The authority is the package name plus ".provider". It has to equal the
                    // authority of the FileProvider declared for this app, or getUriForFile throws
                    // into the catch below.
                    Uri cameraFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraFile);
                    // Grant permission to use it
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                    // Each activity able to handle the intent gets read and write access to the
                    // URI, so whichever one the user picks can write the image or video into the
                    // pre-created file.
                    for (ResolveInfo resolveInfo : list)
                        grantUriPermission(resolveInfo.activityInfo.packageName, cameraFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
                    // 1888 is the request code that onActivityResult tests for.
                    startActivityForResult(i, 1888);
                }
            }
        } catch (Throwable e) {
            Log.e("TAG", "cameraOpen: Exception ::: " + e);
        }
    }

    /**
     * Opens the new-album dialog only when the current tab's list has at least one album. A null
     * or empty list shows the "Please First Add" toast for images or videos instead.
     */
    private void checkAndCreateAlbum() {
        if (pagerPosition == 0) {
            if (AppConfig.itemMaps1 == null) {
                Toast.makeText(context, "Please First Add Images!", Toast.LENGTH_SHORT).show();
            } else if (AppConfig.itemMaps1.size() == 0) {
                Toast.makeText(context, "Please First Add Images!", Toast.LENGTH_SHORT).show();
            } else {
                showNewAlbumDialog();
            }
        } else {
            if (videoAlbumList == null) {
                Toast.makeText(context, "Please First Add Videos!", Toast.LENGTH_SHORT).show();
            } else if (videoAlbumList.size() == 0) {
                Toast.makeText(context, "Please First Add Videos!", Toast.LENGTH_SHORT).show();
            } else {
                showNewAlbumDialog();
            }
        }
    }

    /**
     * Creates the empty capture file in DCIM/Camera and records it in cameraFile and
     * cameraFilePath. The name prefix is the current time in yyyyMMdd_HHmmss form plus a fixed
     * suffix, and createTempFile appends its own unique digits and ".jpg" on the photo tab or
     * ".mp4" on the video tab. Two captures within the same second therefore still get distinct
     * files.
     */
    private File createCameraFile() {
        File file = null;
        try {
            // Create an image or video file name
            if (pagerPosition == 0) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = timeStamp + "585858";
                // createTempFile creates the file on disk at once with zero length, which is why
                // onActivityResult deletes it when the capture is cancelled or leaves it empty.
                file = File.createTempFile(imageFileName, ".jpg",
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = timeStamp + "585858";
                file = File.createTempFile(imageFileName, ".mp4",
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
            }
        } catch (Throwable e) {
            // No file, so no capture starts; openCamera checks for null.
            Log.e("TAG", "createCameraFile: " + e);
            Toast.makeText(context, "Unable to create the camera file!", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Stored as "file:" followed by the absolute path, e.g.
        // "file:/.../DCIM/Camera/<name>.jpg".
        cameraFilePath = "file" + ":" + file.getAbsolutePath();
        // onActivityResult reads this field, so it has to be set before startActivityForResult
        // runs; onSaveInstanceState keeps it across recreation.
        cameraFile = file;
        Log.e("TAG", "file: file_path: " + cameraFilePath);
        return file;
    }

    //---Views
    private void bindViews() {
        // Resolves the views of activity_main into fields. onResume calls this again before
        // setupListeners, so the fields point at the current views each time a tab is reloaded
        // there.
        searchLayout = (LinearLayout) findViewById(R.id.ll_iv_search);
        createLayout = (LinearLayout) findViewById(R.id.ll_create);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        searchEdit = (EditText) findViewById(R.id.et_search);
        dotsView = (ImageView) findViewById(R.id.iv_dots);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // notFoundText is static, so this assignment replaces any reference kept from an earlier
        // bind.
        notFoundText = (TextView) findViewById(R.id.tv_not_found);
        floatMenu = (FloatingActionMenu) findViewById(R.id.float_menu);
        folderButton = (FloatingActionButton) findViewById(R.id.float_folder);
        cameraButton = (FloatingActionButton) findViewById(R.id.float_camera);
        photosTab = (TextView) findViewById(R.id.tv_photos);
        videosTab = (TextView) findViewById(R.id.tv_videos);
        giftImage = (ImageView) findViewById(R.id.iv_gift);
        blastImage = (ImageView) findViewById(R.id.iv_blast);
    }

    /**
     * Only onPageSelected does work; the scroll callbacks only log. It styles the tabs, rebuilds
     * the grid of the new page, starts that page's first load and resets the search box.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", "onPageScrolled: position: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TAG", "onPageSelected: position: " + position);
                View currentPageView = null;
                // getPageView also sets pagerPosition to position; this is how the sort, search,
                // refresh, camera and album actions learn which tab is showing.
                currentPageView = getPageView(position);
                viewPagerPosition = position;
                Log.e("TAG", "onPageSelected: viewPager_Position: >>>> " + viewPagerPosition);
                notFoundText.setVisibility(View.GONE);
                // When the pager has not attached the page yet, nothing is bound, but the column
                // setting is still saved below.
                if (currentPageView != null) {
                    switch (position) {
                        case 0:
                            Log.e("TAG", "onPageSelected: 00000");
                            photosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                            videosTab.setBackground(getResources().getDrawable(R.color.transparent));
                            photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                            // The stored setting picks the column count and thumbnail size: 1
                            // gives one full-width column, 2 gives two, 3 gives two with a wider
                            // thumbnail, 4 gives three, 5 gives three with a wider thumbnail, and
                            // 6 gives four. On a 1080-pixel screen, setting 3 yields thumbHeight
                            // 540 and thumbWidth 1080 / 1.8 = 600. A value outside 1 to 6 leaves
                            // the grid and its adapter as they were.
                            if (AppConfig.columnCount == 1) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 1;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 1;
                                photoGrid.setNumColumns(1);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                // A new adapter is built over the same AppConfig.itemMaps1 list so
                                // that it takes the thumbnail sizes just computed.
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            } else if (AppConfig.columnCount == 2) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 2;
                                photoGrid.setNumColumns(2);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            } else if (AppConfig.columnCount == 3) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                                AppConfig.thumbWidth = AppConfig.screenWidth / (1.8f);
                                photoGrid.setNumColumns(2);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            } else if (AppConfig.columnCount == 4) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 3;
                                photoGrid.setNumColumns(3);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            } else if (AppConfig.columnCount == 5) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                                AppConfig.thumbWidth = AppConfig.screenWidth / (2.8f);
                                photoGrid.setNumColumns(3);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            } else if (AppConfig.columnCount == 6) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 4;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 4.0f;
                                photoGrid.setNumColumns(4);
                                photoGrid.setColumnWidth(GridView.AUTO_FIT);
                                photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                photoGrid.setAdapter(photoAdapter);
                            }
                            // Unless both storage permissions are granted, a request with code 1
                            // is made and nothing loads now; onResume repeats the check later.
                            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            if (!MediaUtils.hasPermissions(MainActivity.this, permission)) {
                                ActivityCompat.requestPermissions(MainActivity.this, permission, 1);
                            } else {
                                // photoAlbumsLoaded marks photos as loaded, so switching back to
                                // this tab does not query again.
                                if (!AppConfig.photoAlbumsLoaded) {
                                    showProgressDialog();
                                    photoTask = new PhotoLoadTask();
                                    photoTask.execute(new String[0]);
                                    AppConfig.photoAlbumsLoaded = true;
                                }
                            }
                            // The grid and the empty label are static views held by
                            // MediaPagerAdapter, and the catch covers the case where they have not
                            // been created yet. With an empty list the grid is hidden and "Data
                            // Not Found." is shown in its place.
                            try {
                                if (AppConfig.itemMaps1.size() != 0) {
                                    MediaPagerAdapter.photoGrid.setVisibility(View.VISIBLE);
                                    MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                                    MediaPagerAdapter.photoEmptyView.setVisibility(View.GONE);
                                } else {
                                    MediaPagerAdapter.photoGrid.setVisibility(View.GONE);
                                    MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                                    MediaPagerAdapter.photoEmptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (Throwable e) {

                            }
                            break;
                        case 1:
                            Log.e("TAG", "onPageSelected: 1111111");
                            photosTab.setBackground(getResources().getDrawable(R.color.transparent));
                            videosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                            // Both video fields are static and are re-pointed at the views inside
                            // the page just selected.
                            videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                            videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);

                            // Same mapping as for photos. For example, setting 5 on a 1080-pixel
                            // screen gives three columns with thumbHeight 360 and thumbWidth 1080
                            // / 2.8, about 385.7.
                            if (AppConfig.columnCount == 1) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 1;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 1;
                                videoGrid.setNumColumns(1);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            } else if (AppConfig.columnCount == 2) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 2;
                                videoGrid.setNumColumns(2);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            } else if (AppConfig.columnCount == 3) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                                AppConfig.thumbWidth = AppConfig.screenWidth / (1.8f);
                                videoGrid.setNumColumns(2);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            } else if (AppConfig.columnCount == 4) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 3;
                                videoGrid.setNumColumns(3);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            } else if (AppConfig.columnCount == 5) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                                AppConfig.thumbWidth = AppConfig.screenWidth / (2.8f);
                                videoGrid.setNumColumns(3);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            } else if (AppConfig.columnCount == 6) {
                                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                                AppConfig.thumbHeight = AppConfig.screenWidth / 4;
                                AppConfig.thumbWidth = AppConfig.screenWidth / 4.0f;
                                videoGrid.setNumColumns(4);
                                videoGrid.setColumnWidth(GridView.AUTO_FIT);
                                videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                                videoGrid.setAdapter(videoAdapter);
                            }
                            // videoAlbumsLoaded plays the same role for videos: only the first
                            // visit to the video tab starts its load.
                            if (AppConfig.videoAlbumsLoaded == false) {
                                showProgressDialog();
                                Log.e("TAG", "onPageSelected: GalleryVideoLoad");
                                videoTask = new VideoLoadTask();
                                videoTask.execute(new String[0]);
                                AppConfig.videoAlbumsLoaded = true;
                            }
                            try {
                                if (videoAlbumList.size() != 0) {
                                    MediaPagerAdapter.videoGrid.setVisibility(View.VISIBLE);
                                    MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                                    MediaPagerAdapter.videoEmptyView.setVisibility(View.GONE);
                                } else {
                                    MediaPagerAdapter.videoGrid.setVisibility(View.GONE);
                                    MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                                    MediaPagerAdapter.videoEmptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (Throwable e) {

                            }
                            break;
                    }
                    // A search typed on the old page is cleared. setText("") fires the
                    // TextWatcher: onTextChanged rebinds the grid with an unfiltered adapter and
                    // beforeTextChanged turns the cursor on, which is why setCursorVisible(false)
                    // has to come after setText.
                    if (!searchEdit.getText().toString().trim().isEmpty()) {
                        searchEdit.setText("");
                        searchEdit.setCursorVisible(false);
                        searchLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty box that still shows its cursor was being edited, so it is
                        // reset the same way and searchLayout becomes visible again.
                        if (searchEdit.isCursorVisible()) {
                            searchEdit.setText("");
                            searchEdit.setCursorVisible(false);
                            searchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Saves the column setting under gridPage1Key on every selection, even when the
                // page view was not found.
                AppConfig.savePage1Setting(MainActivity.this, AppConfig.gridPage1Key, AppConfig.columnCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("TAG", "onPageScrollStateChanged: position: " + state);
            }
        };
    }

    /**
     * Finds the page whose view carries the tag String.valueOf(position), for example "1" for the
     * video page, and returns null if no such view is attached. The loop repeats the same lookup
     * up to getCount times and stops at the first hit. Because pagerPosition is assigned first,
     * every caller, the delayed log included, also changes the current-tab state.
     */
    private View getPageView(int position) {
        View pageView = null;
        pagerPosition = position;
        Log.e("TAG", "getViewFromPosition: " + position);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            String tag = String.valueOf(position);
            pageView = viewPager.findViewWithTag(tag);
            if (pageView != null)
                break;
        }
        return pageView;
    }

    /**
     * Logs page 0 half a second after creation. Since it calls getPageView(0), it also sets
     * pagerPosition to 0 at that moment.
     */
    private void scheduleLayoutLog() {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPageView(0) != null) {
                    Log.e("TAG", "run: starLayout: " + String.valueOf(getPageView(0)));
                }
            }
        }, 500);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network; a network that is still connecting counts
        // as available. setupListeners uses the result to decide whether the gift icon appears.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the activity's own interstitial and ad request, starts the gift animation and shows
     * the gift only when a network is available. It then reloads the app-wide interstitial,
     * installs a fresh MediaPagerAdapter and registers this activity as the listener for the
     * search box, refresh layout and clickable views. onResume calls it again after bindViews, so
     * each step here has to tolerate being repeated.
     */
    private void setupListeners() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        adRequest = new AdRequest.Builder().build();
        notFoundText.setVisibility(View.GONE);
        giftImage.setVisibility(View.GONE);
        // The gift background is an AnimationDrawable that starts while the view is still hidden,
        // so the animation is already running if a network makes the view visible.
        giftImage.setBackgroundResource(R.drawable.animation_gift);
        ((AnimationDrawable) giftImage.getBackground()).start();
        if (isNetworkAvailable()) {
            giftImage.setVisibility(View.VISIBLE);
        }
        loadInterstitialAd();
        Log.e("TAG", "initViews: ");
        // A new adapter on each call makes the pager recreate its pages. Grids found earlier
        // through getPageView then refer to old pages until the next lookup.
        pagerAdapter = new MediaPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Clearing first stops repeated calls from onResume from stacking several page-change
        // listeners, each of which would bind and load again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(createPageChangeListener());
        pagerAdapter.notifyDataSetChanged();
        // With paging off, only the tab labels in onClick change the page, through setCurrentItem.
        viewPager.setPagingEnabled(false);


        searchEdit.addTextChangedListener(this);
        refreshLayout.setOnRefreshListener(this);
        dotsView.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        photosTab.setOnClickListener(this);
        videosTab.setOnClickListener(this);
        giftImage.setOnClickListener(this);


        // The search key is consumed and nothing else happens, because onTextChanged already
        // filters on each keystroke. Other editor actions fall through to default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Works on the interstitial held by MainApplication, which is separate from this activity's
     * interstitialAd field. A loaded ad is kept as it is. Otherwise the old listener and
     * references are dropped, loadInterstitial builds a new ad, and a listener is attached to
     * whatever object that call leaves in the field.
     */
    private void loadInterstitialAd() {
        if (MainApplication.getInstance().interstitialAd.isLoaded()) {
            Log.e("TAG", "loadInterstialAd if");
        } else {
            // Recreate the shared interstitial and listen for its result
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            // The application's adRequest is nulled together with the ad, so loadInterstitial
            // starts from empty fields.
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().adRequest = null;
            MainApplication.getInstance().loadInterstitial();
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("TAG", "loadInterstialAd fail");
                    // A failed load calls this method again, which rebuilds the ad and loads it
                    // once more, so each failure starts another attempt.
                    loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("TAG", "loadInterstialAd load");
                }
            });
        }
    }

    /**
     * Shows a full-width dialog that asks for the new album name. The back key cancels it, but a
     * touch outside does not. Confirming a valid, unused name starts NewAlbumActivity; this method
     * itself creates no directory.
     */
    private void showNewAlbumDialog() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_newalbum);
            int width = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            final EditText albumEdit = (EditText) dialog.findViewById(R.id.et_album_name);
            TextView doneView = (TextView) dialog.findViewById(R.id.tv_done);
            TextView cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    dialog.dismiss();
                }
            });
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedIndex is reset on every press of Done, even when the name is then
                    // rejected.
                    AppConfig.selectedIndex = 0;
                    Log.e("TAG", "onClick: Pager_Position: " + pagerPosition);
                    // Matches any one of $ & + , : ; = \ ? @ # | / ' < > . ^ * % or !, and a
                    // single match rejects the name.
                    Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*%!]");
                    // A name passes when its trimmed form is non-blank and contains none of those
                    // characters, and the untrimmed text is at most 30 characters long. "Holiday"
                    // passes, "a.b" fails on the dot, three spaces fail as blank, and 29 letters
                    // followed by two spaces fail on length.
                    if (!albumEdit.getText().toString().trim().isEmpty() && !pattern.matcher(albumEdit.getText().toString().trim()).find() && albumEdit.getText().toString().length() <= 30) {
                        // The untrimmed text is used here, so leading or trailing spaces become
                        // part of the directory name.
                        File newDir = new File(Environment.getExternalStorageDirectory() + "/" + albumEdit.getText().toString() + "/");
                        // An existing directory with that name is refused, and the dialog stays
                        // open for another try.
                        if (newDir.exists()) {
                            Toast.makeText(MainActivity.this, "Album Already Exist. Please enter another album name",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // toggleSoftInput hides the keyboard here only because isActive
                            // reports it in use; toggling a hidden keyboard would show it.
                            InputMethodManager keyboard = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                            if (keyboard.isActive()) {
                                keyboard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // pickerItems is emptied before NewAlbumActivity starts, so the new
                            // album begins with nothing picked.
                            AppConfig.pickerItems.clear();
                            // The extras carry the target directory, the current tab (0 photos, 1
                            // videos) and the raw name. Their keys contain spaces and have to
                            // match the keys NewAlbumActivity reads.
                            startActivity(new Intent(MainActivity.this, NewAlbumActivity.class)
                                    .putExtra("File Dir", newDir.toString())
                                    .putExtra("ViewPager Position", pagerPosition)
                                    .putExtra("Album Name", albumEdit.getText().toString()));
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please Enter Valid Name!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Shows the sort dialog with its radio buttons preset from AppConfig. On OK it sorts only the
     * current tab's list in place, stores the choice and rebinds that tab's grid.
     */
    private void showSortDialog() {
        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sorting);
            int width = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            // Unlike the new-album dialog, a touch outside dismisses this one.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            final RadioGroup rgInterest1 = (RadioGroup) dialog.findViewById(R.id.rg_1);
            final RadioGroup rgInterest2 = (RadioGroup) dialog.findViewById(R.id.rg_2);
            final RadioButton nameBt = (RadioButton) dialog.findViewById(R.id.rb_name);
            final RadioButton sizeBt = (RadioButton) dialog.findViewById(R.id.rb_size);
            final RadioButton dateBt = (RadioButton) dialog.findViewById(R.id.rb_date);
            final RadioButton ascBt = (RadioButton) dialog.findViewById(R.id.rb_asc);
            final RadioButton dscBt = (RadioButton) dialog.findViewById(R.id.rb_dsc);
            TextView okBt = (TextView) dialog.findViewById(R.id.tv_ok);
            TextView cancelBt = (TextView) dialog.findViewById(R.id.tv_cancel);
            // Preselects the radio buttons from the stored sort. Descending is checked for any
            // albumSortOrder other than 1.
            if (AppConfig.albumSortField == 1) {
                // A stored field outside 1 to 3 leaves all three field buttons unchecked. Pressing
                // OK in that state sorts nothing and changes no setting, but the grid is still
                // rebound.
                nameBt.setChecked(true);
            } else if (AppConfig.albumSortField == 2) {
                dateBt.setChecked(true);
            } else if (AppConfig.albumSortField == 3) {
                sizeBt.setChecked(true);
            }
            if (AppConfig.albumSortOrder == 1) {
                ascBt.setChecked(true);
            } else {
                dscBt.setChecked(true);
            }
            okBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // albumSortField records the chosen field (1 name, 2 date, 3 size) and
                    // albumSortOrder the direction (1 ascending, 2 descending). loadPhotoAlbums
                    // reads both to reapply the order after a reload. Only the list of the current
                    // tab is sorted here.
                    if (nameBt.isChecked()) {
                        AppConfig.albumSortField = 1;
                        if (ascBt.isChecked()) {
                            if (pagerPosition == 0)
                                Collections.sort(AppConfig.itemMaps1, new HashMapComparator("album_name", "asc"));
                            else
                                Collections.sort(videoAlbumList, new HashMapComparator("album_name", "asc"));
                            AppConfig.albumSortOrder = 1;
                        } else {
                            if (pagerPosition == 0)
                                Collections.sort(AppConfig.itemMaps1, new HashMapComparator("album_name", "dsc"));
                            else
                                Collections.sort(videoAlbumList, new HashMapComparator("album_name", "dsc"));
                            AppConfig.albumSortOrder = 2;
                        }
                    } else if (dateBt.isChecked()) {
                        AppConfig.albumSortField = 2;
                        if (ascBt.isChecked()) {
                            if (pagerPosition == 0)
                                Collections.sort(AppConfig.itemMaps1, new HashMapComparator("timestamp", "asc"));
                            else
                                Collections.sort(videoAlbumList, new HashMapComparator("timestamp", "asc"));
                            AppConfig.albumSortOrder = 1;
                        } else {
                            if (pagerPosition == 0)
                                Collections.sort(AppConfig.itemMaps1, new HashMapComparator("timestamp", "dsc"));
                            else
                                Collections.sort(videoAlbumList, new HashMapComparator("timestamp", "dsc"));
                            AppConfig.albumSortOrder = 2;
                        }
                    } else if (sizeBt.isChecked()) {
                        AppConfig.albumSortField = 3;
                        if (ascBt.isChecked()) {
                            if (pagerPosition == 0) {
                                // Size means album item count. The "int count" strings are parsed
                                // with Integer.valueOf so counts compare as numbers, which puts 9
                                // before 10 rather than after it as text would.
                                Collections.sort(AppConfig.itemMaps1, new Comparator() {
                                    @Override
                                    public int compare(Object firstValue, Object secondValue) {
                                        return compareCount((HashMap<String, String>) firstValue, (HashMap<String, String>) secondValue);
                                    }

                                    public int compareCount(HashMap<String, String> map1, HashMap<String, String> map2) {
                                        Integer integerString1 = Integer.valueOf(map1.get("int count"));
                                        Integer integerString2 = Integer.valueOf(map2.get("int count"));
                                        return integerString1.compareTo(integerString2);
                                    }
                                });
                            } else {
                                Collections.sort(videoAlbumList, new Comparator() {
                                    @Override
                                    public int compare(Object firstValue, Object secondValue) {
                                        return compareCount((HashMap<String, String>) firstValue, (HashMap<String, String>) secondValue);
                                    }

                                    public int compareCount(HashMap<String, String> map1, HashMap<String, String> map2) {
                                        Integer integerString1 = Integer.valueOf(map1.get("int count"));
                                        Integer integerString2 = Integer.valueOf(map2.get("int count"));
                                        return integerString1.compareTo(integerString2);
                                    }
                                });
                            }
                            AppConfig.albumSortOrder = 1;
                        } else {
                            if (pagerPosition == 0) {
                                Collections.sort(AppConfig.itemMaps1, new Comparator() {
                                    @Override
                                    public int compare(Object firstValue, Object secondValue) {
                                        return compareCount((HashMap<String, String>) firstValue, (HashMap<String, String>) secondValue);
                                    }

                                    public int compareCount(HashMap<String, String> map1, HashMap<String, String> map2) {
                                        Integer integerString1 = Integer.valueOf(map1.get("int count"));
                                        Integer integerString2 = Integer.valueOf(map2.get("int count"));
                                        // Descending order comes from swapping the operands, so
                                        // counts 3, 12, 7 come out as 12, 7, 3.
                                        return integerString2.compareTo(integerString1);
                                    }
                                });
                            } else {
                                Collections.sort(videoAlbumList, new Comparator() {
                                    @Override
                                    public int compare(Object firstValue, Object secondValue) {
                                        return compareCount((HashMap<String, String>) firstValue, (HashMap<String, String>) secondValue);
                                    }

                                    public int compareCount(HashMap<String, String> map1, HashMap<String, String> map2) {
                                        Integer integerString1 = Integer.valueOf(map1.get("int count"));
                                        Integer integerString2 = Integer.valueOf(map2.get("int count"));
                                        return integerString2.compareTo(integerString1);
                                    }
                                });
                            }
                            AppConfig.albumSortOrder = 2;
                        }
                    }
                    // A new adapter over the sorted list is bound to the current page's grid;
                    // getPageView sets pagerPosition to the value it already had.
                    View currentPageView = null;
                    if (pagerPosition == 0) {
                        photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                        currentPageView = getPageView(pagerPosition);
                        photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                        photoGrid.setAdapter(photoAdapter);
                    } else {
                        videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                        currentPageView = getPageView(pagerPosition);
                        videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                        videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                        videoGrid.setAdapter(videoAdapter);
                    }
                    // The dialog closes only after the grid has been rebound.
                    dialog.dismiss();
                }
            });
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            clearImage.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change, the setText("") calls elsewhere included, so code that wants
        // the cursor hidden has to call setCursorVisible(false) after setText.
        searchEdit.setCursorVisible(true);
    }

    /**
     * Applies one of six size items: it stores columnCount, checks the item, recomputes
     * thumbHeight and thumbWidth from the current screen width and rebinds only the current tab's
     * grid with a new adapter. The other tab takes the new size on its next onPageSelected or
     * load. An unknown item id changes nothing, and the setting is saved again unchanged.
     */
    public void groupClickItem(MenuItem item) {
        View currentPageView = null;
        switch (item.getItemId()) {
            case R.id.it_size1:
                AppConfig.columnCount = 1;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 1 gives a single column of square thumbnails as wide as the screen, 720
                // by 720 on a 720-pixel screen.
                AppConfig.thumbHeight = AppConfig.screenWidth;
                AppConfig.thumbWidth = AppConfig.screenWidth;
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(1);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);

                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(1);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
            case R.id.it_size2:
                AppConfig.columnCount = 2;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 2 gives two columns; a 1080-pixel screen yields 540 by 540.
                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                AppConfig.thumbWidth = AppConfig.screenWidth / 2;
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(2);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(2);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
            case R.id.it_size3:
                AppConfig.columnCount = 3;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 3 keeps two columns with a wider thumbnail; a 1080-pixel screen yields
                // height 540 and width 600.
                AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                AppConfig.thumbWidth = AppConfig.screenWidth / (1.8f);
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(2);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(2);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
            case R.id.it_size4:
                AppConfig.columnCount = 4;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 4 gives three columns; a 720-pixel screen yields 240 by 240. onCreate
                // and onResume fall back to this value when nothing is stored.
                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                AppConfig.thumbWidth = AppConfig.screenWidth / 3;
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(3);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(3);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
            case R.id.it_size5:
                AppConfig.columnCount = 5;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 5 gives three columns with a wider thumbnail; a 1080-pixel screen yields
                // height 360 and width about 385.7.
                AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                AppConfig.thumbWidth = AppConfig.screenWidth / (2.8f);
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(3);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(3);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
            case R.id.it_size6:
                AppConfig.columnCount = 6;
                item.setChecked(true);
                currentPageView = getPageView(pagerPosition);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Setting 6 gives four columns; a 1080-pixel screen yields height 270 and width
                // 1080 / 3.8, about 284.2.
                AppConfig.thumbHeight = AppConfig.screenWidth / 4;
                AppConfig.thumbWidth = AppConfig.screenWidth / (3.8f);
                if (pagerPosition != 0) {
                    videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                    videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                    videoGrid.setNumColumns(4);
                    videoGrid.setColumnWidth(GridView.AUTO_FIT);
                    videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                } else {
                    photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
                    photoGrid.setNumColumns(4);
                    photoGrid.setColumnWidth(GridView.AUTO_FIT);
                    photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                }
                break;
        }
        // Persisted under gridPage1Key, which onCreate and onResume read back with a default of 4.
        AppConfig.savePage1Setting(MainActivity.this, AppConfig.gridPage1Key, AppConfig.columnCount);
    }

    public void hideKeyboard() {
        // Hide only when some view has focus
        View view = MainActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }

    }

    /**
     * Handles only request 1888 from openCamera. A cancel or a zero-length result removes the
     * pre-created file. A real capture is announced to the media scanner, and the album flags are
     * cleared so that the new item is listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1888) {
            // The pre-created file is removed so an empty capture file is not left behind in
            // DCIM/Camera.
            if (resultCode == RESULT_CANCELED) {
                try {
                    if (pagerPosition == 0) {
                        File file = new File(cameraFile.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        File file = new File(cameraFile.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Throwable e) {

                }
            } else {
                // A success result that leaves the file at length 0 is handled like a cancel, and
                // the empty file is deleted.
                if (cameraFile.length() == 0) {
                    try {
                        if (pagerPosition == 0) {
                            File file = new File(cameraFile.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            File file = new File(cameraFile.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Throwable e) {

                    }
                } else {
                    // The file is announced in two ways: a scan broadcast with its file URI and a
                    // MediaScannerConnection scan of its path, whose completion is only logged.
                    Uri contentUri = Uri.fromFile(cameraFile);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                    MediaScannerConnection.scanFile(this,
                            new String[]{cameraFile.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.e("TAG", "onScanCompleted: ");
                                }
                            });
                    // Clearing both loaded flags makes the onResume that follows this callback
                    // reload the tab in pagerPosition, so the capture shows up in its album count.
                    // hasMore is cleared along with them.
                    AppConfig.hasMore = false;
                    AppConfig.photoAlbumsLoaded = false;
                    AppConfig.videoAlbumsLoaded = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dots:
                // The dots open home_menu anchored to the icon. The item matching the stored
                // column setting is checked, and item clicks go to onMenuItemClick.
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.home_menu, popupMenu.getMenu());
                Log.e("TAG", "onClick: iv_dots: " + AppConfig.columnCount);
                AppConfig.savePage1Setting(MainActivity.this, AppConfig.gridPage1Key, AppConfig.columnCount);
                if (AppConfig.columnCount == 1) {
                    popupMenu.getMenu().findItem(R.id.it_size1).setChecked(true);
                } else if (AppConfig.columnCount == 2) {
                    popupMenu.getMenu().findItem(R.id.it_size2).setChecked(true);
                } else if (AppConfig.columnCount == 3) {
                    popupMenu.getMenu().findItem(R.id.it_size3).setChecked(true);
                } else if (AppConfig.columnCount == 4) {
                    popupMenu.getMenu().findItem(R.id.it_size4).setChecked(true);
                } else if (AppConfig.columnCount == 5) {
                    popupMenu.getMenu().findItem(R.id.it_size5).setChecked(true);
                } else if (AppConfig.columnCount == 6) {
                    popupMenu.getMenu().findItem(R.id.it_size6).setChecked(true);
                }
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            case R.id.et_search:
                // Tapping the box hides searchLayout and shows the cursor.
                searchLayout.setVisibility(View.GONE);
                searchEdit.setCursorVisible(true);
                break;
            case R.id.iv_clear:
                // Clearing the text runs onTextChanged, which rebinds the grid unfiltered.
                // searchLayout then returns, the keyboard is hidden, and the empty-state views are
                // set from the size of the current tab's list.
                searchEdit.setText("");
                clearImage.setVisibility(View.GONE);
                notFoundText.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.setCursorVisible(false);
                hideKeyboard();
                if (pagerPosition == 0) {
                    try {
                        if (AppConfig.itemMaps1.size() == 0) {
                            MediaPagerAdapter.photoGrid.setVisibility(View.GONE);
                            MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                            MediaPagerAdapter.photoEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            MediaPagerAdapter.photoGrid.setVisibility(View.VISIBLE);
                            MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                            MediaPagerAdapter.photoEmptyView.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {

                    }
                } else {
                    try {
                        if (videoAlbumList.size() == 0) {
                            MediaPagerAdapter.videoGrid.setVisibility(View.GONE);
                            MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                            MediaPagerAdapter.videoEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            MediaPagerAdapter.videoGrid.setVisibility(View.VISIBLE);
                            MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                            MediaPagerAdapter.videoEmptyView.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {

                    }
                }
                break;
            case R.id.float_menu:
                Toast.makeText(context, "hello", Toast.LENGTH_SHORT).show();
                requestInterstitial();
                break;
            case R.id.float_folder:
                // The album button requests an interstitial and then runs the non-empty check that
                // comes before the name dialog.
                requestInterstitial();
                checkAndCreateAlbum();
                break;
            case R.id.float_camera:
                try {
                    openCamera();
                } catch (Throwable e) {

                }
                break;
            case R.id.tv_photos:
                photosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                videosTab.setBackground(getResources().getDrawable(R.color.transparent));
                // setCurrentItem triggers onPageSelected, which binds the page and starts its load
                // on the first visit; it also sets the same tab backgrounds again.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_videos:
                videosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                photosTab.setBackground(getResources().getDrawable(R.color.transparent));
                viewPager.setCurrentItem(1);
                break;
            // The gift icon swaps to the blast animation and an interstitial is requested.
            // requestInterstitial's listener brings the gift back when the ad closes or fails to
            // load.
            case R.id.iv_gift:
                giftImage.setVisibility(View.GONE);
                blastImage.setVisibility(View.VISIBLE);
                ((AnimationDrawable) blastImage.getBackground()).start();
                requestInterstitial();
                break;
        }
    }

    /**
     * Loads this activity's own interstitial and shows it as soon as it has loaded. The listener
     * is set right after loadAd, and the load finishes later, so the callbacks still reach it.
     * Each call replaces the previous listener.
     */
    private void requestInterstitial() {
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialIfReady();
            }

            @Override
            public void onAdClosed() {
                giftImage.setVisibility(View.VISIBLE);
                blastImage.setVisibility(View.GONE);
                ((AnimationDrawable) giftImage.getBackground()).start();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                giftImage.setVisibility(View.VISIBLE);
                blastImage.setVisibility(View.GONE);
                ((AnimationDrawable) giftImage.getBackground()).start();
            }
        });
    }

    /**
     * Shows the ad only when it is loaded; otherwise nothing happens.
     */
    private void showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    //----------Activity Created-------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fullscreen flag hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // When nothing is stored, setting 4 is used, which gives three columns.
        AppConfig.columnCount = AppConfig.getPage1Setting(this, AppConfig.gridPage1Key, 4);
        Log.e("TAG", "onCreate: Constant.homePage_column: " + AppConfig.columnCount);
        // hasMore is set true and both loaded flags start false for this instance.
        AppConfig.hasMore = true;
        AppConfig.photoAlbumsLoaded = false;
        AppConfig.videoAlbumsLoaded = false;
        refreshing = false;
        loadingRefresh = false;
        // If the activity was recreated while the capture screen was open, the saved file comes
        // back, so onActivityResult can still delete or scan it.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        // The order matters: setupListeners uses the views that bindViews resolves, and
        // scheduleLayoutLog needs the pager adapter that setupListeners installs.
        bindViews();
        setupListeners();
        scheduleLayoutLog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The capture's file outlives this instance while the camera app is in front.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        // The flags are static in AppConfig and outlive this instance; clearing them lets the next
        // MainActivity load again.
        super.onDestroy();
        AppConfig.photoAlbumsLoaded = false;
        AppConfig.videoAlbumsLoaded = false;
    }

    //----------On Resume---------------------
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: ");
        // Runs on every resume, so the app-wide interstitial is rebuilt whenever it is not already
        // loaded.
        if (resumeReload) {
            loadInterstitialAd();
        }
        // The screen width is read fresh here, and the grids built during this resume use it.
        AppConfig.selectedIndex = 0;
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Re-read on each resume with a default of 4, so the grids built below use the stored
        // value.
        AppConfig.columnCount = AppConfig.getPage1Setting(MainActivity.this, AppConfig.gridPage1Key, 4);
        Log.e("TAG", "onResume: Constant.homePage_column: " + AppConfig.columnCount);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The two AppConfig flags act as "already loaded" markers: photoAlbumsLoaded for photos,
        // videoAlbumsLoaded for videos. Only the tab that pagerPosition points at is reloaded, and
        // only when its flag is false. That happens after creation, after a camera capture, or
        // after onDestroy. Without the permission nothing is loaded; the resume that follows the
        // prompt loads.
        if (!MediaUtils.hasPermissions(MainActivity.this, permission)) {
            ActivityCompat.requestPermissions(MainActivity.this, permission, 1);
        } else if (pagerPosition == 0) {
            if (!AppConfig.photoAlbumsLoaded) {
                // Before the reload, views and listeners are bound again and a fresh pager adapter
                // is installed; the pager is then moved to the photo page.
                bindViews();
                setupListeners();
                Log.e("TAG", "onResume: GalleryPhotoLoad");
                viewPager.setCurrentItem(0);
                videosTab.setBackground(getResources().getDrawable(R.color.transparent));
                photosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                if (!AppConfig.photoAlbumsLoaded) {
                    showProgressDialog();
                    // The photo task starts 1500 ms later from photoLoadRunnable, which also sets
                    // the flag. showPhotoAlbums dismisses the dialog shown just before.
                    photoHandler = new Handler();
                    photoHandler.postDelayed(photoLoadRunnable, 1500);
                }
            }
        } else {
            if (!AppConfig.videoAlbumsLoaded) {
                bindViews();
                setupListeners();
                Log.e("TAG", "onResume: GalleryVideoLoad");
                videosTab.setBackground(getResources().getDrawable(R.color.final_blue2));
                photosTab.setBackground(getResources().getDrawable(R.color.transparent));
                viewPager.setCurrentItem(1);
                // The progress dialog appears now, and the video task starts 1500 ms later.
                showProgressDialog();
                photoHandler = new Handler();
                // photoHandler is reused for the video load; videoLoadRunnable sets
                // videoAlbumsLoaded once the task has started.
                photoHandler.postDelayed(videoLoadRunnable, 1500);
            }
        }
        if (!searchEdit.getText().toString().trim().isEmpty()) {
            notFoundText.setVisibility(View.GONE);
            searchEdit.setText("");
            // setCursorVisible(false) has to follow setText("") because beforeTextChanged turns
            // the cursor back on.
            searchEdit.setCursorVisible(false);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            if (searchEdit.isCursorVisible()) {
                notFoundText.setVisibility(View.GONE);
                searchEdit.setText("");
                searchEdit.setCursorVisible(false);
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
        // Each resume posts the refresh poller on a new Handler, and the poller keeps reposting
        // itself every second until onPause removes it.
        refreshHandler = new Handler();
        refreshHandler.post(refreshChecker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "onPause: ");
        // Stops the poller by removing the pending refreshChecker callback from the handler that
        // onResume created.
        refreshHandler.removeCallbacks(refreshChecker);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        Log.e("TAG", "onStop: ");
    }

    /**
     * Each keystroke builds a new adapter over the current tab's full list, binds it and filters
     * it by the lowercased text, so every query starts from a fresh adapter. Empty text shows
     * every album. Any failure, such as a page not yet attached, is swallowed, and the grid keeps
     * its previous adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (pagerPosition == 0) {
            try {
                photoGrid = (GridView) getPageView(pagerPosition).findViewById(R.id.galleryPhotoView);
                photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                photoGrid.setAdapter(photoAdapter);
                photoAdapter.getFilter().filter(s.toString().toLowerCase());
            } catch (Throwable e) {

            }
        } else {
            try {
                View currentPageView = getPageView(pagerPosition);
                videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
                videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
                videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                videoGrid.setAdapter(videoAdapter);
                videoAdapter.getFilter().filter(s.toString().toLowerCase());
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity; finish and the default back handling run afterwards.
        finishAffinity();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //
                } else {
                    Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and stores it in progressDialog; the load
     * tasks dismiss whichever dialog the field holds when they finish. The label reads
     * "Refreshing...." when a refresh has set loadingRefresh, and this call consumes that flag.
     */
    public void showProgressDialog() {
        try {
            progressDialog = new Dialog(MainActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            TextView textView = (TextView) progressDialog.findViewById(R.id.text);
            if (loadingRefresh) {
                textView.setText("Refreshing....");
                loadingRefresh = false;
            } else {
                textView.setText("Loading....");
            }
        } catch (Throwable e) {
        }
    }

    //---- Popup menu
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Sort opens the dialog, refresh reloads the current tab whatever the loaded flags say,
        // and add album runs the non-empty check. Every item returns true, which marks the click
        // as handled.
        switch (item.getItemId()) {
            case R.id.it_sort:
                showSortDialog();
                break;
            case R.id.it_refresh:
                // loadingRefresh is set before showProgressDialog so that the dialog says
                // "Refreshing....".
                loadingRefresh = true;
                showProgressDialog();
                if (pagerPosition != 0) {
                    videoTask = new VideoLoadTask();
                    videoTask.execute(new String[0]);
                } else {
                    photoTask = new PhotoLoadTask();
                    photoTask.execute(new String[0]);
                }
                break;
            case R.id.it_add_album:
                checkAndCreateAlbum();
                break;
        }
        return true;
    }

    //--- Swipe refresh listener
    @Override
    public void onRefresh() {
        // Called by the SwipeRefreshLayout on a pull. A grid that is not at its top row cancels
        // and disables the gesture, as refreshChecker does. At the top, refreshing is set so that
        // the poller leaves the spinner alone until the task's finish step stops it.
        int index = 0;
        if (pagerPosition == 0) {
            index = photoGrid.getFirstVisiblePosition();
        } else {
            index = videoGrid.getFirstVisiblePosition();
        }
        Log.e("TAG", "onRefresh: index >>>>>>> " + index);
        if (index != 0) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        } else {
            refreshing = true;
            loadingRefresh = true;
            refreshLayout.setRefreshing(true);
            refreshLayout.setEnabled(true);
            // The dialog and the spinner both stay until showPhotoAlbums or showVideoAlbums
            // dismisses the dialog and clears refreshing.
            showProgressDialog();
            if (pagerPosition == 0) {
                photoTask = new PhotoLoadTask();
                photoTask.execute(new String[0]);
            } else {
                videoTask = new VideoLoadTask();
                videoTask.execute(new String[0]);
            }
        }
    }

    //---AsyncTask
    public class PhotoLoadTask extends AsyncTask {
        /**
         * PhotoLoadTask is a raw AsyncTask. onPreExecute clears the list on the UI thread,
         * doInBackground runs the MediaStore query through runPhotoLoad and loadPhotoAlbums, and
         * onPostExecute binds the result through finishPhotoLoad and showPhotoAlbums. Callers pass
         * new String[0], which varargs hands over as params itself, so the String[] cast succeeds;
         * the arguments are not read.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runPhotoLoad((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishPhotoLoad((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared photo list is emptied before the background fill, so the new results
            // replace the old ones instead of being appended to them.
            AppConfig.itemMaps1.clear();
            totalCount = 0;
        }


        protected String loadPhotoAlbums(final String... paramArgs) {

            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalImages = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED};

            // The resolver wraps the selection in parentheses, so this text becomes WHERE (_data
            // IS NOT NULL) GROUP BY (bucket_display_name), which yields one row per bucket. Each
            // row's path and date come from whichever image SQLite keeps for that group.
            String selection = "_data IS NOT NULL) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            Cursor cur = getContentResolver().query(images, projection, selection, null, null);
            Cursor cur1 = getContentResolver().query(internalImages, projection, selection, null, null);
            while (cur.moveToNext()) {
                // A row that throws is skipped, and the loop goes on with the next bucket.
                try {
                    String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String albumName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String lm = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String name = MediaUtils.getFolderLabel(getApplicationContext(), albumName);
                    // A missing date becomes an empty string before it is formatted and stored.
                    if (lm == null)
                        lm = "";
                    // The album size comes from a separate MediaUtils.getPhotoCount call for each
                    // bucket, and the sum goes into totalCount.
                    int count = MediaUtils.getPhotoCount(getApplicationContext(), albumName);
                    totalCount += count;
                    Log.e("TAG", "doInBackground: MainActivity albumlist: " + "countPhoto: ====> " + name + "==> " + albumName + "=== path: =====>>" + path);
                    AppConfig.itemMaps1.add(MediaUtils.createPhotoAlbum(albumName, path, lm, MediaUtils.formatDate(lm), name, count));
                } catch (Throwable th) {
                }
            }

            cur.close();
            cur1.close();
            // The saved sort from the dialog is reapplied after every reload. albumSortField 1
            // sorts by name, 2 by date and 3 by count. albumSortOrder 1 is ascending; any other
            // value is descending. An albumSortField outside 1 to 3 keeps the query order.
            if (AppConfig.albumSortField == 1) {
                if (AppConfig.albumSortOrder == 1) {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("album_name", "asc"));
                } else {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("album_name", "dsc"));
                }
            } else if (AppConfig.albumSortField == 2) {
                if (AppConfig.albumSortOrder == 1) {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("timestamp", "asc"));
                } else {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("timestamp", "dsc"));
                }
            } else if (AppConfig.albumSortField == 3) {
                if (AppConfig.albumSortOrder == 1) {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("int count", "asc"));
                } else {
                    Collections.sort(AppConfig.itemMaps1, new HashMapComparator("int count", "dsc"));
                }
            }

            // The empty result is passed on through onPostExecute, and showPhotoAlbums does not
            // use it.
            return "";
        }

        /**
         * Runs on the UI thread once the query is done. An empty list hides the grid and shows
         * "Data Not Found."; otherwise the grid is sized from columnCount and bound to a new
         * adapter. In both cases the progress dialog is then dismissed and any pull-to-refresh is
         * ended.
         */
        protected void showPhotoAlbums(final String result) {
            Log.e("TAG", "onPostExecute: MainActivity albumList: viewPager_Position: " + viewPagerPosition);
            Log.e("TAG", "onPostExecute: MainActivity albumList: Pager_Position: " + pagerPosition);
            Log.e("TAG", "onPostExecute: MainActivity totalImages: " + totalCount);
            Log.e("TAG", "onPostExecute: MainActivity albumList: " + AppConfig.itemMaps1.size());
            // The grid is taken from the page in pagerPosition, which is the tab current when the
            // load finishes.
            View currentPageView = getPageView(pagerPosition);
            photoGrid = (GridView) currentPageView.findViewById(R.id.galleryPhotoView);
            // Saves the column setting again with its current value.
            AppConfig.savePage1Setting(MainActivity.this, AppConfig.gridPage1Key, AppConfig.columnCount);

            try {
                if (AppConfig.itemMaps1.size() == 0) {
                    MediaPagerAdapter.photoGrid.setVisibility(View.GONE);
                    MediaPagerAdapter.photoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.photoEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // Same column mapping as the size menu. screenWidth holds the screen width set
                    // in onCreate or onResume; for example, setting 4 on a 1080-pixel screen gives
                    // three columns of 360.
                    if (AppConfig.columnCount == 1) {
                        AppConfig.thumbHeight = AppConfig.screenWidth;
                        AppConfig.thumbWidth = AppConfig.screenWidth;
                        photoGrid.setNumColumns(1);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 2) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                        AppConfig.thumbWidth = AppConfig.screenWidth / 2;
                        photoGrid.setNumColumns(2);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 3) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (1.8f);
                        photoGrid.setNumColumns(2);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 4) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                        AppConfig.thumbWidth = AppConfig.screenWidth / 3;
                        photoGrid.setNumColumns(3);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 5) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (2.8f);
                        photoGrid.setNumColumns(3);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 6) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 4;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (3.8f);
                        photoGrid.setNumColumns(4);
                        photoGrid.setColumnWidth(GridView.AUTO_FIT);
                        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    }
                    MediaPagerAdapter.photoGrid.setVisibility(View.VISIBLE);
                    MediaPagerAdapter.photoEmptyView.setVisibility(View.GONE);
                    // The new adapter reads the thumbnail sizes computed just above.
                    photoAdapter = new PhotoAlbumAdapter(MainActivity.this, AppConfig.itemMaps1, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    photoGrid.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (Throwable e) {
                Log.e("TAG", "onPostExecute: MainActivity Exception: ");
            }
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Refresh state is reset only while the spinner is running, so a load started from
                // onResume or the menu leaves refreshing as it was.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                    loadingRefresh = false;
                }
            } catch (Throwable e) {
            }
            Log.e("TAG", "onPostExecute: MainActivity end" + AppConfig.itemMaps1.size());
        }

        /**
         * Runs on the background thread and only forwards to loadPhotoAlbums.
         */
        protected String runPhotoLoad(final String... paramArgs) {
            return loadPhotoAlbums(paramArgs);
        }

        protected void finishPhotoLoad(final String result) {
            showPhotoAlbums(result);
            // AsyncTask's own onPostExecute has an empty body, so calling it after the bind adds
            // nothing.
            super.onPostExecute(result);
        }
    }

    /**
     * Loads video albums the same way PhotoLoadTask loads photos. It sorts the result only by
     * timestamp in the "dsc" direction, whatever the saved sort settings hold, and sets
     * videoLoaded in onPreExecute.
     */
    public class VideoLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return runVideoLoad((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishVideoLoad((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            totalCount = 0;
            videoAlbumList.clear();
            videoLoaded = true;
        }

        protected String loadVideoAlbums(final String... paramArgs) {
            Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalImages = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] columns = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Thumbnails.DATA};
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED};
            // The same GROUP BY selection as the photo query; the Images constant names the same
            // column, bucket_display_name, as its video counterpart.
            String selection = "_data IS NOT NULL) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            Cursor cur = getContentResolver().query(images, projection, selection, null, null);
            Cursor cur1 = getContentResolver().query(internalImages, projection, selection, null, null);
            // The internal-storage cursor is closed right after its query, so only
            // external-storage videos are listed.
            cur1.close();

            // The finally closes the cursor even on failure. Unlike the photo loop, there is no
            // per-row catch, so one failing row ends the loop and the exception leaves
            // doInBackground.
            try {
                while (cur.moveToNext()) {
                    String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String albumName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String lm = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String name = MediaUtils.getVideoFolderLabel(getApplicationContext(), albumName);
                    if (lm == null)
                        lm = "";

                    // The album size comes from a MediaUtils.getVideoCount call for each bucket
                    // and is added to totalCount.
                    int count = MediaUtils.getVideoCount(getApplicationContext(), albumName);
                    totalCount += count;
                    Log.e("TAG", "doInBackground: MainActivity videoAlbumList: " + "countPhoto: ====> " + name + "==> " + albumName + "=== path: =====>>" + path);

                    videoAlbumList.add(MediaUtils.createVideoAlbum(albumName, path, lm, MediaUtils.formatDate(lm), name, count));
                }
            } finally {
                cur.close();
            }
            // Sorted by the "timestamp" key in the "dsc" direction on every load; the sort dialog
            // can reorder the list afterwards.
            Collections.sort(videoAlbumList, new HashMapComparator("timestamp", "dsc"));
            return "";
        }

        /**
         * Works like showPhotoAlbums for the video page, but first reads the screen width fresh
         * and re-points videoNotFoundText.
         */
        protected void showVideoAlbums(final String result) {
            Log.e("TAG", "onPostExecute: videoAlbumList: viewPager_Position: " + viewPagerPosition);
            Log.e("TAG", "onPostExecute: videoAlbumList: Pager_Position: " + pagerPosition);
            Log.e("TAG", "onPostExecute: videoAlbumList: " + videoAlbumList);
            Log.e("TAG", "onPostExecute: totalVideo: " + totalCount);
            View currentPageView = getPageView(pagerPosition);
            videoGrid = (GridView) currentPageView.findViewById(R.id.galleryVideoView);
            videoNotFoundText = (TextView) currentPageView.findViewById(R.id.tv_video_not_found);
            AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
            AppConfig.savePage1Setting(MainActivity.this, AppConfig.gridPage1Key, AppConfig.columnCount);
            try {
                if (videoAlbumList.size() == 0) {
                    MediaPagerAdapter.videoGrid.setVisibility(View.GONE);
                    MediaPagerAdapter.videoEmptyView.setText("Data Not Found.");
                    MediaPagerAdapter.videoEmptyView.setVisibility(View.VISIBLE);
                } else {
                    Log.e("TAG", "onPostExecute: set grid size::>>>");
                    // For example, setting 6 on a 1080-pixel screen gives four columns with height
                    // 270 and width about 284.2.
                    if (AppConfig.columnCount == 1) {
                        AppConfig.thumbHeight = AppConfig.screenWidth;
                        AppConfig.thumbWidth = AppConfig.screenWidth;
                        videoGrid.setNumColumns(1);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 2) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                        AppConfig.thumbWidth = AppConfig.screenWidth / 2;
                        videoGrid.setNumColumns(2);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 3) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 2;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (1.8f);
                        videoGrid.setNumColumns(2);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 4) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                        AppConfig.thumbWidth = AppConfig.screenWidth / 3;
                        videoGrid.setNumColumns(3);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 5) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 3;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (2.8f);
                        videoGrid.setNumColumns(3);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    } else if (AppConfig.columnCount == 6) {
                        AppConfig.thumbHeight = AppConfig.screenWidth / 4;
                        AppConfig.thumbWidth = AppConfig.screenWidth / (3.8f);
                        videoGrid.setNumColumns(4);
                        videoGrid.setColumnWidth(GridView.AUTO_FIT);
                        videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    }
                    Log.e("TAG", "onPostExecute: start adapter set:>>>");
                    MediaPagerAdapter.videoGrid.setVisibility(View.VISIBLE);
                    MediaPagerAdapter.videoEmptyView.setVisibility(View.GONE);
                    videoAdapter = new VideoAlbumAdapter(MainActivity.this, videoAlbumList, AppConfig.thumbHeight, AppConfig.thumbWidth);
                    videoGrid.setAdapter(videoAdapter);
                    videoAdapter.notifyDataSetChanged();
                    Log.e("TAG", "onPostExecute: videosAdapter set>>>>>>");
                }
            } catch (Throwable e) {
                Log.e("TAG", "onPostExecute: Exception: " + e);
            }
            // Dismisses the dialog and ends a running refresh in the same way as the photo path.
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                    loadingRefresh = false;
                }
            } catch (Throwable e) {

            }
            Log.e("TAG", "onPostExecute: end");
        }

        /**
         * Runs on the background thread and only forwards to loadVideoAlbums.
         */
        protected String runVideoLoad(final String... paramArgs) {
            return loadVideoAlbums(paramArgs);
        }

        /**
         * Unlike finishPhotoLoad, this does not call super.onPostExecute; that method's body is
         * empty in AsyncTask, so both paths behave alike.
         */
        protected void finishVideoLoad(final String result) {
            showVideoAlbums(result);
        }
    }
}
