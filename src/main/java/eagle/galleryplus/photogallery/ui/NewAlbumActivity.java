/*
 * Lets the user pick images or videos and copy them into a new folder on external storage.
 * onCreate reads the album name and a tab position from the Intent and clears shared AppConfig
 * lists. LoadMediaTask then builds the picker list off the UI thread: it asks MediaStore for
 * indexed file paths, takes their parent folders, scans those folders on disk for matching
 * extensions and shows the result in a three-column grid through AlbumPickerAdapter. The done
 * button hands the adapter's items to CreateAlbumTask, which creates the folder, copies each
 * selected file under a timestamped name and requests media scans. The static viewPagerPosition
 * and adapter and the shared AppConfig.pickerItems are used by both tasks, so onCreate sets them
 * before the load starts.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eagle.galleryplus.photogallery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import unnamed.AppConfig;
import unnamed.AlbumPickerAdapter;
import unnamed.ImageItem;

public class NewAlbumActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance; it is reassigned in initViews each time the activity
     * is created.
     */
    public static RecyclerView recyclerView;
    /**
     * Set true in CreateAlbumTask.onPreExecute and read in onDestroy to decide whether the album
     * folder and last copied file are scanned again.
     */
    boolean scanPending = false;
    public static TextView dataFoundText, titleCountText;
    LinearLayout backLayout, doneLayout;
    /**
     * Raised in onClick for each selected item and reset to 0 in copyFiles after a file is copied,
     * so it is not cleared between taps on done when no copy succeeds.
     */
    int selectedCount = 0;
    RecyclerView.LayoutManager layoutManager;
    /**
     * When true, the back key clears the selection through resetSelection instead of closing the
     * activity.
     */
    public boolean selectionMode = false;
    String tag = "TAG";
    /**
     * albumDir is set in CreateAlbumTask.onPreExecute; newFile holds the target of the most recent
     * copy and is read again in onDestroy.
     */
    File albumDir, newFile;
    boolean pending = false;
    ImageItem mediaItem;
    ArrayList<ImageItem> mediaItems = new ArrayList<>();
    /**
     * Stays null until updateAdapter finds at least one item; onClick and resetSelection cast or
     * call it.
     */
    static RecyclerView.Adapter adapter = null;
    int selectedItems = 0;
    /**
     * Both values come from Intent extras in onCreate; albumName becomes the folder name under the
     * external storage root.
     */
    String fileDir = "";
    String albumName = "";
    /**
     * 0 selects the image loader and image flags; any other value selects the videos.
     */
    static int viewPagerPosition = 0;
    /**
     * Receives the loader's return value, which is the shared AppConfig.pickerItems list rather
     * than a copy.
     */
    ArrayList<ImageItem> selectedList;
    /**
     * Replaced by every showProgressDialog call, so each dismiss acts on the latest dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Must run after setContentView and before setupRecyclerView, which dereferences these views.
     */
    private void initViews() {
        titleCountText = (TextView) findViewById(R.id.tv_title_count);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_pressed);
        doneLayout = (LinearLayout) findViewById(R.id.ll_done);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        dataFoundText = (TextView) findViewById(R.id.tv_data_found);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * swallowed, so the call then does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Configures the grid, wires both buttons to onClick and starts the background load;
     * viewPagerPosition must already be set because loadMedia reads it.
     */
    private void setupRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        backLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        titleCountText.setText("0 item selected");
        // No arguments are passed, so params is empty; loadMedia ignores it anyway.
        new LoadMediaTask().execute();
    }

    /**
     * onPreExecute runs on the UI thread and empties pickerItems before doInBackground fills it, so
     * entries from an earlier load are not carried over.
     */
    public class LoadMediaTask extends AsyncTask<String, Void, Void> {

        /**
         * Runs on a worker thread and always returns null; the real result travels through
         * selectedList.
         */
        @Override
        protected Void doInBackground(String... params) {
            return loadMedia(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Called on the UI thread once doInBackground returns, which is why view changes live
            // in updateAdapter.
            updateAdapter(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideSoftKeyboard(NewAlbumActivity.this);
            AppConfig.pickerItems.clear();
            // Opens the spinner that updateAdapter dismisses when loading ends.
            showProgressDialog();
        }


        /**
         * Chooses the loader by viewPagerPosition; either one appends to AppConfig.pickerItems,
         * which onPreExecute has just emptied.
         */
        protected Void loadMedia(String... params) {
            if (viewPagerPosition == 0) {
                selectedList = loadImages();
            } else {
                selectedList = loadVideos();
            }
            return null;
        }

        /**
         * Runs on the UI thread after loading. selectedList is never null here because both
         * loaders return pickerItems.
         */
        protected void updateAdapter(Void result) {
            Log.e(tag, "onPostExecute: selectedPathList: size:: " + selectedList.size());
            progressDialog.dismiss();
            // An empty list shows the no-data text and hides the grid, leaving adapter as it was.
            if (selectedList.size() == 0) {
                dataFoundText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                dataFoundText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built over the shared list on every load, with
                // viewPagerPosition passed through.
                adapter = new AlbumPickerAdapter(NewAlbumActivity.this, selectedList, false, viewPagerPosition);

                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * onBackPressed calls notifyDataSetChanged again after this returns, so the grid is redrawn
     * once AppConfig.items2 is empty.
     */
    public void resetSelection() {
        selectionMode = false;
        titleCountText.setText("0 item selected");
        adapter.notifyDataSetChanged();
        selectedItems = 0;
        AppConfig.items2.clear();
    }

    /**
     * Works in two passes: MediaStore supplies indexed paths only to find their folders, then each
     * folder is listed on disk, so unindexed files in those folders are picked up too. Items are
     * added to AppConfig.pickerItems in folder order, each folder's files in listFiles order.
     */
    public ArrayList<ImageItem> loadImages() {
        File[] listFile = null;
        final String[] columns = {MediaStore.Images.Media.DATA};
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor imagecursor;
        SortedSet<String> dirList = new TreeSet<>();
        String[] directories = null;
        ArrayList<String> imageUrls = new ArrayList<String>();

        if (mImageUri != null) {
            // With a single-column projection, column 0 of each row is the DATA path; no selection
            // is given, so every indexed image row is read.
            imagecursor = managedQuery(mImageUri, columns, null, null, null);
        } else {
            imagecursor = null;
        }
        // collect the parent folders of all indexed images
        if (imagecursor != null && imagecursor.moveToFirst()) {
            do {
                String data = imagecursor.getString(0);
                try {
                    // For "/sdcard/DCIM/Camera/a.jpg" this adds "/sdcard/DCIM/Camera"; the TreeSet
                    // keeps one sorted entry per folder. A path with no slash makes substring
                    // throw, and that row is skipped.
                    dirList.add(data.substring(0, data.lastIndexOf("/")));
                } catch (Exception e) {
                }
            } while (imagecursor.moveToNext());

            // directories is only filled when the cursor has rows; otherwise dirList is empty and
            // the loop below never indexes the null array.
            directories = new String[dirList.size()];
            dirList.toArray(directories);
        }

        for (int i = 0; i < dirList.size(); i++) {
            // listFiles returns null for a folder that no longer exists or cannot be read, and
            // that folder is skipped.
            listFile = new File(directories[i]).listFiles();
            if (listFile != null) {
                int length = listFile.length;
                int index = 0;
                while (index < length) {
                    File file = listFile[index];
                    try {
                        if (file.isDirectory()) {
                            file.listFiles();
                        }
                        // Matching is by substring and only in all-lower or all-upper case, so
                        // "a.jpg" and "A.JPG" pass while "a.Jpg" does not.
                        if (file.getName().contains(".jpg")
                                || file.getName().contains(".JPG")
                                || file.getName().contains(".jpeg")
                                || file.getName().contains(".JPEG")
                                || file.getName().contains(".png")
                                || file.getName().contains(".PNG")
                                || file.getName().contains(".bmp")
                                || file.getName().contains(".BMP")) {
                            String path = file.getAbsolutePath();
                            File f = new File(path);
                            // empty files are dropped from the media index
                            if (f.length() == 0) {
                                // The row is matched by its exact DATA path, and the empty file
                                // gets no picker entry.
                                getContentResolver().delete(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.MediaColumns.DATA + "=?",
                                        new String[]{f.getPath()});
                            } else {
                                // Every entry starts unselected, so a reload clears earlier picks.
                                mediaItem = new ImageItem(path);
                                mediaItem.setPath(path);
                                mediaItem.setSelected(false);
                                AppConfig.pickerItems.add(mediaItem);
                                imageUrls.add(path);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    ++index;

                }
            }
        }

        // Returns the shared AppConfig.pickerItems list itself. Callers see later changes to it,
        // and the list is cleared in onCreate and in LoadMediaTask.onPreExecute.
        return AppConfig.pickerItems;
    }

    /**
     * Reads the DATA column of the first row the Uri resolves to; getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent, and getString fails when there is no
     * row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Same two-pass scan as loadImages, against the video table and a list of video extensions; it
     * appends to the same shared list that loadImages uses.
     */
    public ArrayList<ImageItem> loadVideos() {
        File[] listFile = null;
        final String[] columns = {MediaStore.Video.Media.DATA};
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor imagecursor;
        SortedSet<String> dirList = new TreeSet<>();
        String[] directories = null;
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (mImageUri != null) {
            imagecursor = managedQuery(mImageUri, columns, null, null, null);
        } else {
            imagecursor = null;
        }
        // collect the parent folders of all indexed videos
        if (imagecursor != null && imagecursor.moveToFirst()) {
            do {
                String data = imagecursor.getString(0);
                try {
                    // A path without a slash throws here and its row is skipped, as in loadImages.
                    dirList.add(data.substring(0, data.lastIndexOf("/")));
                } catch (Exception e) {
                }
            } while (imagecursor.moveToNext());

            directories = new String[dirList.size()];
            dirList.toArray(directories);
        }

        for (int i = 0; i < dirList.size(); i++) {
            listFile = new File(directories[i]).listFiles();
            if (listFile != null) {
                int length = listFile.length;
                int index = 0;
                while (index < length) {
                    File file = listFile[index];
                    try {
                        if (file.isDirectory()) {
                            file.listFiles();
                        }
                        // Same case rule as for images: "clip.mp4" and "CLIP.MP4" match,
                        // "clip.Mp4" does not.
                        if (file.getName().contains(".mkv")
                                || file.getName().contains(".MKV")
                                || file.getName().contains(".mp4")
                                || file.getName().contains(".MP4")
                                || file.getName().contains(".3gp")
                                || file.getName().contains(".3GP")
                                || file.getName().contains(".avi")
                                || file.getName().contains(".AVI")
                                || file.getName().contains(".flv")
                                || file.getName().contains(".FLV")
                                || file.getName().contains(".webm")
                                || file.getName().contains(".WEBM")
                                || file.getName().contains(".wmv")
                                || file.getName().contains(".WMV")
                                || file.getName().contains(".mpeg")
                                || file.getName().contains(".MPEG")
                                || file.getName().contains(".vob")
                                || file.getName().contains(".VOB")) {
                            String path = file.getAbsolutePath();
                            File f = new File(path);
                            // empty files are dropped from the media index
                            if (f.length() == 0) {
                                // The video row is matched by exact path, and the empty file is
                                // not listed.
                                getContentResolver().delete(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Video.VideoColumns.DATA + "=?",
                                        new String[]{f.getPath()});
                            } else {
                                mediaItem = new ImageItem(path);
                                mediaItem.setPath(path);
                                mediaItem.setSelected(false);
                                AppConfig.pickerItems.add(mediaItem);
                                imageUrls.add(path);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    ++index;

                }
            }
        }
        // Returns the shared AppConfig.pickerItems list itself, not a copy.
        return AppConfig.pickerItems;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getData is checked first, so a single pick never reaches the ClipData branch.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data.getData() != null) {
                    Uri mImageUri = data.getData();
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();

                            mArrayUri.add(uri);
                            // Builds a File from the Uri's string form, so the logged value is the
                            // Uri text, not a file system path.
                            File file = new File(uri.toString());
                            String filePath = file.getPath();
                            Log.e(tag, "onActivityResult: filename: " + filePath);
                            getRealPathFromUri(uri);
                            // Resolves the picked content Uri to its MediaStore path; this throws
                            // if the Uri has no DATA row.
                            String uriPath = getRealPathFromUri(uri);
                            Log.e(tag, "onActivityResult: uriPath: " + uriPath);


                        }
                        Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                    }
                }
            }
        } else {
            // Other request codes only collect the picked Uris and log how many there are.
            if (resultCode == RESULT_OK) {
                if (data.getData() != null) {
                    Uri mImageUri = data.getData();
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            mArrayUri.add(uri);
                        }
                        Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                    }
                }
            }
        }
        // Forwarded after local handling so fragments and the base class still receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // selectionMode decides whether back clears picks or leaves the screen.
        if (selectionMode) {
            resetSelection();
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_pressed:
                finish();
                break;
            case R.id.ll_done:
                try {
                    // When no media was found, adapter is null and the cast call throws; the catch
                    // below turns that into the "Data Not Found!" toast.
                    List<ImageItem> items = ((AlbumPickerAdapter) adapter).getSelectedItems();
                    if (items != null) {
                        // An empty list only logs, with no message to the user.
                        if (items.size() == 0) {
                            Log.e(tag, "onClick: errrrror");
                        } else {
                            for (int i = 0; i < items.size(); i++) {
                                ImageItem item = items.get(i);
                                // Counts only flagged entries; for three items with two selected,
                                // selectedCount rises by 2.
                                if (item.isSelected()) {
                                    selectedCount++;
                                }
                            }

                            if (selectedCount != 0) {
                                // The whole list is handed over; copyFiles checks isSelected
                                // again, so unselected entries are skipped there.
                                new CreateAlbumTask(NewAlbumActivity.this, items).execute();
                            } else {
                                Toast.makeText(NewAlbumActivity.this, "Please select atleast one item", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Throwable e) {
                    Toast.makeText(NewAlbumActivity.this, "Data Not Found!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Focus is requested first so showSoftInput applies to this view.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newalbum);
        // Clears shared AppConfig state left by a previous picker before any load can add to it.
        AppConfig.items2.clear();
        AppConfig.selectedIndex = 0;
        AppConfig.pickerItems.clear();
        Intent intent = getIntent();
        fileDir = intent.getStringExtra("File Dir");
        albumName = intent.getStringExtra("Album Name");
        // Defaults to 0, the image tab, when the extra is missing.
        viewPagerPosition = intent.getIntExtra("ViewPager Position", 0);
        Log.e(tag, "onCreate: viewPager_Position: " + viewPagerPosition);
        scanPending = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hideSoftKeyboard(this);
        initViews();
        // Comes last because it needs the views from initViews and starts a load that reads
        // viewPagerPosition.
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_album, menu);
        return true;
    }

    /**
     * Scans the last copied file and the album folder once more, but only if a CreateAlbumTask
     * named a file. The flag is cleared so a second pass is skipped.
     */
    @Override
    protected void onDestroy() {
        // After finishAlbum calls finish, scanPending is still true here, so the album folder is
        // scanned a second time.
        super.onDestroy();
        if (scanPending && newFile != null) {
            Uri contentUri = Uri.fromFile(newFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            // Each target is announced both by broadcast and by a MediaScannerConnection scan; the
            // callbacks only log.
            MediaScannerConnection.scanFile(this, new String[]{newFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("TAG", "Scanned: " + path);
                            Log.e("TAG", "-> uri=: " + uri);
                        }
                    });
            Uri contentUri2 = Uri.fromFile(albumDir);
            Intent mediaScanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent2.setData(contentUri2);
            sendBroadcast(mediaScanIntent2);
            // albumDir is not null here because onPreExecute sets it in the same step that sets
            // scanPending.
            MediaScannerConnection.scanFile(this, new String[]{albumDir.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri2) {
                            Log.e("TAG", "Scanned2: " + albumDir.toString());
                            Log.e("TAG", "-> uri2=: " + uri2);
                        }
                    });
            scanPending = false;
        }
    }


    /**
     * onPreExecute creates the folder on the UI thread, doInBackground copies the files on a
     * worker thread and onPostExecute reports and closes the activity.
     */
    public class CreateAlbumTask extends AsyncTask<String, Void, Void> {
        List<ImageItem> items;
        /**
         * Appended to the timestamp so copies made within the same second get distinct names:
         * stamp + "0.jpg", stamp + "1.jpg" and so on.
         */
        int copyIndex = 0;
        String copiedPaths = "";
        /**
         * Set by any failed copy and read by finishAlbum to pick the message.
         */
        boolean copyFailed = false;

        /**
         * items is the adapter's full list; the activity argument is not stored because the inner
         * class reaches its outer instance directly.
         */
        public CreateAlbumTask(NewAlbumActivity newAlbumActivity, List<ImageItem> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(String... urls) {
            return copyFiles(urls);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            Log.e(tag, "onClick: ll_done: selected items::>>> " + AppConfig.selectedIndex);
            // Set before any copy runs, so onDestroy rescans even if copyFiles fails partway.
            scanPending = true;
            // The folder sits directly under the external storage root and is named after
            // albumName.
            albumDir = new File(Environment.getExternalStorageDirectory() + "/" + albumName + "/");
            Log.e(tag, "onClick: file_path::: " + albumDir.getPath());
            // mkdirs returns false when the folder already exists; that result is ignored and
            // copying proceeds.
            albumDir.mkdirs();
        }

        /**
         * For each selected item it picks a target name in albumDir, copies the bytes and asks for
         * a media scan. A failure on one item marks copyFailed and moves on to the next.
         */
        public Void copyFiles(String... urls) {
            Uri contentUri;
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                if (item.isSelected()) {
                    copiedPaths = copiedPaths + "\n" + item.getPath().toString();
                    String path = items.get(i).getPath();
                    // pick a timestamped name inside the album folder
                    try {
                        File file = new File(path);
                        String p = file.getName();
                        // Splits on a literal dot and keeps the last piece: "IMG_1.jpg" gives
                        // "jpg" and "a.b.png" gives "png".
                        String fileExtension[] = p.split("\\.");
                        String ext = fileExtension[fileExtension.length - 1];

                        File path_y = new File(albumDir.getPath() + "/" + file.getName());
                        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String format = s.format(new Date());

                        File initalFile = new File(path_y.getParent(), path_y.getName());
                        newFile = new File(path_y.getParent(), format + copyIndex + "." + ext);
                        // renameTo returns false when albumDir has no file with the source's name;
                        // that result is ignored.
                        initalFile.renameTo(newFile);
                        // Advances even if the later copy fails, so indices stay unique within the
                        // run.
                        copyIndex++;

                        if (!newFile.exists()) {
                            // Creates the target as an empty file when the rename produced
                            // nothing.
                            newFile.createNewFile();
                            Log.e("TAG", "rename createNewFile >>>>>>> " + newFile);
                        }
                        Log.e("TAG", "path>>>>>>> " + newFile);
                    } catch (Throwable e) {
                    }

                    // copy the original into the new file and let the media scanner pick it up
                    InputStream inStream = null;
                    OutputStream outStream = null;
                    try {
                        File file_c = new File(path);
                        File target = new File(newFile.getPath());
                        inStream = new FileInputStream(file_c);
                        outStream = new FileOutputStream(target);
                        // Copies in 1024-byte chunks; the loop ends when read returns -1 at end of
                        // file.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                        inStream.close();
                        outStream.close();
                        // Cleared after each successful copy so the next tap on done counts from
                        // zero.
                        selectedCount = 0;
                        contentUri = Uri.fromFile(newFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(contentUri);

                        sendBroadcast(mediaScanIntent);
                        // The application context is used for the scan.
                        MediaScannerConnection.scanFile(NewAlbumActivity.this.getApplicationContext(), new String[]{newFile.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.e("TAG", "Scanned: " + path);
                                        Log.e("TAG", "-> uri=: " + uri);
                                    }
                                });
                    } catch (Throwable e) {
                        Log.e("TAG", "copyFiles: " + e);
                        // A missing source, an unwritable target or a null newFile all land here.
                        copyFailed = true;
                        // Whichever stream was opened is closed; a null one ends this quietly.
                        try {
                            inStream.close();
                            outStream.close();
                        } catch (Throwable t) {
                        }
                    }
                }
            }
            // Always null; results reach finishAlbum through copyFailed and the fields.
            return null;

        }

        /**
         * Runs on the UI thread after all copies. It scans the album folder, resets the AppConfig
         * flags for the active tab, closes the dialog, tells whether every copy succeeded and
         * finishes the activity.
         */
        public void finishAlbum(Void result) {
            Uri contentUri2 = Uri.fromFile(albumDir);
            Intent mediaScanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent2.setData(contentUri2);
            sendBroadcast(mediaScanIntent2);
            MediaScannerConnection.scanFile(NewAlbumActivity.this, new String[]{albumDir.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri2) {
                            Log.e("TAG", "Scanned2: " + albumDir.toString());
                            Log.e("TAG", "-> uri2=: " + uri2);
                        }
                    });

            // Position 0 clears both image flags; any other position clears only the video flag.
            if (viewPagerPosition == 0) {
                AppConfig.albumItemsLoaded = false;
                AppConfig.photoAlbumsLoaded = false;
            } else {
                AppConfig.videoAlbumsLoaded = false;
            }
            // Checked because the field may no longer be showing or may have been replaced by a
            // later showProgressDialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(NewAlbumActivity.this, copyFailed ? "Some files could not be copied!" : "Album Created.", Toast.LENGTH_SHORT).show();
            // Finishing triggers onDestroy, which scans again while scanPending is still true.
            finish();
        }


        @Override
        protected void onPostExecute(Void result) {
            // finishAlbum runs before the base class call, so the dialog is closed before
            // onPostExecute returns.
            finishAlbum(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Builds a new modal spinner each time and stores it in progressDialog; LoadMediaTask and
     * CreateAlbumTask both use it.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(NewAlbumActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        // Not cancelable by back or by touches outside, so it stays up until the running task
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }
}
