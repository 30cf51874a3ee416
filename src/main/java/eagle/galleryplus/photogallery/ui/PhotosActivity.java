/*
 * Shows the photos of one album in a grid, loaded from the media store by bucket name, with
 * search, sorting, a choice of cell sizes and deletion of several photos at once. PhotoLoadTask
 * queries and sorts on a worker thread into photoList, then onPhotosLoaded sizes the grid from
 * AppConfig.columns and binds a PhotoGridAdapter. Sorting, resizing and every search keystroke
 * also bind a fresh adapter over the same photoList. Selection runs through the grid's modal
 * action mode, and PhotoDeleteTask removes the checked files, trims photoList and clears the
 * AppConfig loaded flags so the next resume reloads. Layout codes, sort codes and loaded flags
 * live in static AppConfig fields, so they outlast this activity.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import eagle.galleryplus.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.MediaUtils;
import unnamed.HashMapComparator;
import com.bumptech.glide.Glide;

/**
 * The activity is its own listener for search text, header clicks, the grid's multi-choice mode
 * and the overflow popup, so all these callbacks share its fields directly.
 */
public class PhotosActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener,
        AbsListView.MultiChoiceModeListener, PopupMenu.OnMenuItemClickListener {

    public static String logTag = "TAG";
    /**
     * Static, so these hold the views of the instance that last ran initViews; the adapter's
     * filter writes to notFoundView through this field.
     */
    public static EditText searchEdit;
    public static TextView notFoundView;
    RelativeLayout mainLayout, searchLayout;
    GridView gridView;
    TextView titleView;
    LinearLayout backButton, backButton2, moreButton;
    ImageView searchButton, clearButton;
    /**
     * Replaced by a new task for every load, because an AsyncTask instance can be executed only
     * once.
     */
    PhotoLoadTask loadTask;
    Handler handler;
    ProgressDialog loadingDialog, deleteDialog;
    PhotoGridAdapter adapter;
    Menu menu;
    Context context = this;
    /**
     * Number of checked cells while selecting; onItemCheckedStateChanged sets it from the grid,
     * and onDestroyActionMode and onResume reset it to zero.
     */
    int selectedCount = 0;
    boolean selectionActive = false;
    /**
     * State of the select-all toggle; cleared whenever an action mode starts or ends.
     */
    boolean allSelected = false;
    boolean loaded = false;
    /**
     * Full album as maps of string fields such as path, image_name, timestamp and size in KB. The
     * load and delete tasks assign a new list here instead of editing the old one, so a bound
     * adapter keeps its own list until a new adapter is set.
     */
    ArrayList<HashMap<String, String>> photoList = new ArrayList<HashMap<String, String>>();
    String albumName = "";
    String albumPath = "";
    /**
     * Posted with a delay from onResume; it builds a fresh task for the reason given at loadTask,
     * and any throwable from creating or starting it is swallowed.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadTask = new PhotoLoadTask();
                loadTask.execute();
            } catch (Throwable e) {
            }
        }
    };

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        selectedCount = 0;
        selectionActive = false;
        getSupportActionBar().hide();
        // AppConfig.screenWidth holds the screen width in pixels, and each cell is a third of it.
        // For example, 1080 px gives 360 x 360 cells.
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppConfig.itemHeight = AppConfig.screenWidth / 3;
        AppConfig.itemWidth = AppConfig.screenWidth / 3;
        // Marked loaded here because onResume runs right after onCreate; with the flag false it
        // would start a second load on top of the one setupViews starts.
        AppConfig.albumItemsLoaded = true;
        loaded = true;
        // The saved column code defaults to 4, which onPhotosLoaded turns into three columns, each
        // a third of the screen wide.
        AppConfig.columns = AppConfig.getPage2Setting(this, AppConfig.gridPage2Key, 4);
        Log.e(logTag, "onCreate: Constant.secondPage_column: " + AppConfig.columns);
        Intent intent = getIntent();
        // The name picks the media-store bucket to query and becomes the title; albumPath is only
        // forwarded to PhotoViewActivity.
        albumName = intent.getStringExtra("name");
        albumPath = intent.getStringExtra("album_path");
        setTitle(albumName);
        setupAds();
        // initViews must bind the view fields before setupViews attaches listeners and starts the
        // load.
        initViews();
        setupViews();
    }

    /**
     * Creates a 50 dp banner with the placement id from resources and adds it to banner_container;
     * onDestroy releases it.
     */
    private void setupAds() {
        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to the activity layout
        adContainer.addView(adView);

        adView.loadAd();
    }

    /**
     * Looks up every view field. onResume calls it again before a reload, and each call also
     * points the static searchEdit and notFoundView at this activity's views.
     */
    private void initViews() {
        mainLayout = (RelativeLayout) this.findViewById(R.id.relative_main1);
        searchLayout = (RelativeLayout) this.findViewById(R.id.relative_main2);
        gridView = (GridView) this.findViewById(R.id.galleryGridView);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        backButton = (LinearLayout) this.findViewById(R.id.iv_back_pressed);
        backButton2 = (LinearLayout) this.findViewById(R.id.iv_back_pressed2);
        moreButton = (LinearLayout) this.findViewById(R.id.iv_dots);
        searchButton = (ImageView) this.findViewById(R.id.iv_search);
        searchEdit = (EditText) this.findViewById(R.id.et_search);
        clearButton = (ImageView) this.findViewById(R.id.iv_clear);
        notFoundView = (TextView) this.findViewById(R.id.tv_not_found);
    }

    private void resetState() {
    }

    private void setupViews() {

        // Modal multiple choice makes a long press start the action mode handled by the
        // MultiChoiceModeListener methods further down.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        titleView.setText(albumName);
        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);

        try {
            // The spinner goes up before the task starts and is dismissed by onPhotosLoaded once
            // photos are bound.
            showLoadingProgress();
        } catch (Throwable e) {
        }
        loadTask = new PhotoLoadTask();
        loadTask.execute();
        gridView.setMultiChoiceModeListener(this);
    }

    /**
     * Opens a full-width dialog with no title whose radio buttons start from the current AppConfig
     * sort codes; OK sorts photoList at once and stores the codes so later loads sort the same
     * way.
     */
    private void showSortDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sorting);
            dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            final RadioGroup rg1 = (RadioGroup) dialog.findViewById(R.id.rg_1);
            final RadioGroup rg2 = (RadioGroup) dialog.findViewById(R.id.rg_2);
            final RadioButton nameRButton = (RadioButton) dialog.findViewById(R.id.rb_name);
            final RadioButton SizeRButton = (RadioButton) dialog.findViewById(R.id.rb_size);
            final RadioButton dateRButton = (RadioButton) dialog.findViewById(R.id.rb_date);
            final RadioButton AscRButton = (RadioButton) dialog.findViewById(R.id.rb_asc);
            final RadioButton dscRButton = (RadioButton) dialog.findViewById(R.id.rb_dsc);
            TextView okButton = (TextView) dialog.findViewById(R.id.tv_ok);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
            // Sort codes shared with PhotoLoadTask: itemSortField is 1 for name, 2 for date and 3
            // for size, and itemSortOrder is 1 for ascending and 2 for descending. Both places must
            // agree if the codes change.
            if (AppConfig.itemSortField == 1) {
                nameRButton.setChecked(true);
            } else if (AppConfig.itemSortField == 2) {
                dateRButton.setChecked(true);
            } else if (AppConfig.itemSortField == 3) {
                SizeRButton.setChecked(true);
            }
            // Any order code other than 1 checks descending, so an unset or unknown code shows as
            // descending.
            if (AppConfig.itemSortOrder == 1) {
                AscRButton.setChecked(true);
            } else {
                dscRButton.setChecked(true);
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no field button is checked, no branch runs: the codes and the list order
                    // stay as they were, and the adapter is still rebuilt.
                    if (nameRButton.isChecked()) {
                        AppConfig.itemSortField = 1;
                        if (AscRButton.isChecked()) {
                            Collections.sort(photoList, new HashMapComparator("image_name", "asc"));
                            AppConfig.itemSortOrder = 1;
                        } else {
                            Collections.sort(photoList, new HashMapComparator("image_name", "dsc"));
                            AppConfig.itemSortOrder = 2;
                        }
                    } else if (dateRButton.isChecked()) {
                        AppConfig.itemSortField = 2;
                        if (AscRButton.isChecked()) {
                            Collections.sort(photoList, new HashMapComparator("timestamp", "asc"));
                            AppConfig.itemSortOrder = 1;
                        } else {
                            Collections.sort(photoList, new HashMapComparator("timestamp", "dsc"));
                            AppConfig.itemSortOrder = 2;
                        }
                    } else if (SizeRButton.isChecked()) {
                        AppConfig.itemSortField = 3;
                        if (AscRButton.isChecked()) {
                            // Size sorting parses each map's size in KB entry as a float, so 512.5
                            // sorts below 1024.0 by value, not by text, where "1024.0" would come
                            // first.
                            Collections.sort(photoList, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    HashMap<String, String> a1 = (HashMap<String, String>) o1;
                                    HashMap<String, String> a2 = (HashMap<String, String>) o2;
                                    return Float.valueOf(a1.get("size in KB"))
                                            .compareTo(Float.valueOf(a2.get("size in KB")));
                                }
                            });
                            AppConfig.itemSortOrder = 1;
                        } else {
                            // Descending order comes from swapping a1 and a2 in the comparison,
                            // not from reversing the list afterwards.
                            Collections.sort(photoList, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    HashMap<String, String> a1 = (HashMap<String, String>) o1;
                                    HashMap<String, String> a2 = (HashMap<String, String>) o2;
                                    return Float.valueOf(a2.get("size in KB"))
                                            .compareTo(Float.valueOf(a1.get("size in KB")));
                                }
                            });
                            AppConfig.itemSortOrder = 2;
                        }
                    }

                    // A new adapter over the sorted full list means the grid shows every photo
                    // even if a search filter was active before.
                    adapter = new PhotoGridAdapter(PhotosActivity.this,
                            photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                    gridView.setAdapter(adapter);
                    dialog.dismiss();


                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Toggles the soft keyboard instead of showing it for a given view, so it relies on searchEdit
     * already holding focus.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // The clear button is visible only while the search field holds text.
        if (arg0.toString().equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Every touch anywhere in the activity hides the soft keyboard when some view has focus, then
     * hands the event on unchanged so normal touch handling still happens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Applies one of six size choices: stores the code in AppConfig.columns, recomputes cell sizes
     * from the current screen width, sets the grid's column count, binds a new adapter and saves
     * the code. Codes 1 to 6 give 1, 2, 2, 3, 3 and 4 columns; codes 3, 5 and 6 derive one
     * dimension with a fractional divisor.
     */
    public void nextGroupClickItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.it_size1:
                item.setChecked(true);
                AppConfig.columns = 1;
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth;
                AppConfig.itemWidth = AppConfig.screenWidth;
                gridView.setNumColumns(1);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this,
                        photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);


                break;
            case R.id.it_size2:
                AppConfig.columns = 2;
                item.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 2;
                AppConfig.itemWidth = AppConfig.screenWidth / 2;
                gridView.setNumColumns(2);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this,
                        photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);

                break;
            case R.id.it_size3:
                AppConfig.columns = 3;
                item.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 2;
                // At 1080 px this gives a height of 540 and a width of 1080 / 1.8 = 600.
                AppConfig.itemWidth = AppConfig.screenWidth / 1.8f;
                gridView.setNumColumns(2);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this, photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);


                break;
            case R.id.it_size4:
                AppConfig.columns = 4;
                item.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 3;
                AppConfig.itemWidth = AppConfig.screenWidth / 3;
                gridView.setNumColumns(3);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this,
                        photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);
                break;
            case R.id.it_size5:
                AppConfig.columns = 5;
                item.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 3;
                // At 1080 px this gives 360 and about 385.7, which getView rounds to 386.
                AppConfig.itemWidth = AppConfig.screenWidth / 2.8f;
                gridView.setNumColumns(3);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this, photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);

                break;
            case R.id.it_size6:
                AppConfig.columns = 6;
                item.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 4;
                // At 1080 px this gives 270 and 1080 / 3.8, about 284.2.
                AppConfig.itemWidth = AppConfig.screenWidth / 3.8f;
                gridView.setNumColumns(4);
                gridView.setColumnWidth(GridView.AUTO_FIT);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                adapter = new PhotoGridAdapter(PhotosActivity.this, photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(adapter);
                break;
        }
        Log.e(logTag, "nextGroupClickItem: Constant.secondPage_column : " + AppConfig.columns);
        // Saved under gridPage2Key so onCreate and onResume restore the choice; an item id outside
        // the switch saves the code unchanged.
        AppConfig.savePage2Setting(PhotosActivity.this, AppConfig.gridPage2Key, AppConfig.columns);

    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case R.id.it_delete:
                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes from the list the grid shows now, which is the filtered
                                // list during a search; the grid's checked positions index that
                                // same list.
                                final PhotoGridAdapter gridAdapter = (PhotoGridAdapter) gridView.getAdapter();
                                ArrayList<HashMap<String, String>> selected = gridAdapter.photos;
                                dialog.dismiss();
                                // The action mode goes to the task so it can end selection once
                                // the files are gone.
                                new PhotoDeleteTask(selected, mode).execute();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                handled = true;
                break;

            case R.id.it_select_all:
                Log.e(logTag, "onActionItemClicked: selectAll: " + allSelected);
                // A second press clears the selection by ending the action mode, which also
                // unchecks the grid's items.
                if (allSelected) {
                    menu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.uncheck));
                    allSelected = false;
                    mode.finish();
                } else {
                    selectedCount = 1;
                    menu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check));
                    // Checks every position the grid holds; each change also reaches
                    // onItemCheckedStateChanged, which sets selectedCount and the title from the
                    // grid's checked count.
                    for (int i = 0; i < gridView.getCount(); i++) {
                        selectionActive = true;
                        gridView.setItemChecked(i, true);
                        selectedCount++;
                    }
                    allSelected = true;
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Back dismisses a visible loading dialog first. With the main header showing it closes the
     * activity; otherwise it leaves the search bar for the main header and keeps the typed text.
     */
    @Override
    public void onBackPressed() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (mainLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            resetState();
            searchLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the five header buttons by view id.
        switch (v.getId()) {
            case R.id.iv_back_pressed:
                finish();
                break;
            case R.id.iv_back_pressed2:
                // Emptying the field fires onTextChanged, which binds a new adapter with the full
                // list, so leaving search also drops the filter.
                searchEdit.setText("");
                searchEdit.setCursorVisible(false);
                resetState();
                searchLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clear:
                resetState();
                // Same effect as the search bar's back button, except the cursor setting is left
                // alone.
                searchEdit.setText("");
                searchLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_dots:
                PopupMenu popup = new PopupMenu(PhotosActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.next_page_menu, popup.getMenu());
                Log.e(logTag, "onClick: iv_dots: " + AppConfig.columns);
                // The current code is saved each time the menu opens, and the matching size item
                // is shown checked; a code outside 1 to 6 leaves none checked.
                AppConfig.savePage2Setting(PhotosActivity.this, AppConfig.gridPage2Key, AppConfig.columns);
                if (AppConfig.columns == 1) {
                    popup.getMenu().findItem(R.id.it_size1).setChecked(true);
                } else if (AppConfig.columns == 2) {
                    popup.getMenu().findItem(R.id.it_size2).setChecked(true);
                } else if (AppConfig.columns == 3) {
                    popup.getMenu().findItem(R.id.it_size3).setChecked(true);
                } else if (AppConfig.columns == 4) {
                    popup.getMenu().findItem(R.id.it_size4).setChecked(true);
                } else if (AppConfig.columns == 5) {
                    popup.getMenu().findItem(R.id.it_size5).setChecked(true);
                } else if (AppConfig.columns == 6) {
                    popup.getMenu().findItem(R.id.it_size6).setChecked(true);
                }
                // onMenuItemClick handles refresh and sort and returns true for every item.
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            case R.id.iv_search:
                // Swaps the header to the search bar and focuses the field before toggling the
                // keyboard, so typing goes into the search field.
                mainLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showKeyboard();
                searchEdit.setClickable(true);
                searchEdit.setEnabled(true);
                searchEdit.setCursorVisible(true);
                clearButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        allSelected = false;
        Log.e(logTag, "onCreateActionMode: ");
        mainLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        mode.setTitle("Select Images");
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in setupAds.
        if (adView != null) {
            adView.destroy();
        }
        Log.e(logTag, "onDestroy: PhotosActivity");

    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.e(logTag, "onDestroyActionMode: ");
        mainLayout.setVisibility(View.VISIBLE);
        allSelected = false;
        selectedCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int i, long l, boolean b) {
        Log.e(logTag, "onItemCheckedStateChanged: i: " + i);
        Log.e(logTag, "onItemCheckedStateChanged: count: " + gridView.getCheckedItemCount());
        Log.e(logTag, "onItemCheckedStateChanged: selected position: " + gridView.getCheckedItemPositions());
        // The count comes from the grid itself. The select-all icon shows as checked only when
        // every photo the grid shows is checked.
        selectedCount = gridView.getCheckedItemCount();
        // Three checked cells give the title "    3 SELECTED"; the select-all icon shows checked
        // only when all cells are checked.
        mode.setTitle("    " + selectedCount + " SELECTED");

        if (selectedCount != gridView.getCount()) {
            menu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.uncheck));
        } else {
            menu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check));
        }

        // Makes the framework call onPrepareActionMode again.
        mode.invalidate();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.it_refresh:
                try {
                    showLoadingProgress();
                } catch (Throwable e) {
                }
                loadTask = new PhotoLoadTask();
                loadTask.execute();
                break;
            case R.id.it_sort:
                showSortDialog();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Log.e("TAG", "onPrepareActionMode: ");
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: ");
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppConfig.columns = AppConfig.getPage2Setting(this, AppConfig.gridPage2Key, 4);
        Log.e(logTag, "onResume: Constant.secondPage_column: " + AppConfig.columns);
        selectedCount = 0;
        selectionActive = false;
        Log.e(logTag, "onResume:Constant.et_search_value: " + AppConfig.query.isEmpty());
        if (AppConfig.query.isEmpty() == false) {
            searchEdit.setText("");
            searchEdit.setCursorVisible(false);
            AppConfig.query = "";
        }
        // The album is reloaded only after albumItemsLoaded was cleared, for example by a finished
        // delete. The flag is set again so that later resumes do not reload.
        if (!AppConfig.albumItemsLoaded) {
            try {
                initViews();


                try {
                    showLoadingProgress();
                } catch (Throwable e) {
                }
                // The reload goes through a Handler created on the main thread and starts one
                // second later, after the spinner is already showing.
                handler = new Handler();
                handler.postDelayed(reloadRunnable, 1000);

            } catch (Throwable e) {

            }
            Log.e("TAG", "onResume: load: true");
            AppConfig.albumItemsLoaded = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        ArrayList<HashMap<String, String>> filteredNames = new ArrayList<>();
        adapter = new PhotoGridAdapter(PhotosActivity.this, photoList, AppConfig.itemHeight, AppConfig.itemWidth);
        gridView.setAdapter(adapter);
        adapter.getFilter().filter(arg0.toString().toLowerCase());
    }

    /**
     * Queries and sorts the album on a worker thread, then onPostExecute hands the list to
     * onPhotosLoaded on the main thread.
     */
    public class PhotoLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list for the background fill; the shown adapter keeps the old one until
            // onPhotosLoaded binds the new one.
            photoList = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected String doInBackground(String... paramsIn) {
            Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri allImagesuri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED};
            // Rows match by bucket display name only, so two folders with the same name are listed
            // together.
            Cursor cursor1 = getContentResolver().query(allImagesuri, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, null);
            Cursor cursor2 = getContentResolver().query(allImagesuri2, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, null);
            // Each row becomes one map built by MediaUtils.createImageMap from the path, bucket,
            // raw and formatted timestamp, both size values and the file name.
            while (cursor1.moveToNext()) {
                String absolutePath = cursor1
                        .getString(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String album = cursor1
                        .getString(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String timestamp = cursor1
                        .getString(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                File imageFile = new File(absolutePath);
                float fileSize = 0f;
                // File.length() returns 0 for a missing file, so such a row still appears, with
                // size 0.
                float fileSizeInKB = (float) imageFile.length() / 1024;
                String fileName = imageFile.getName();

                // fileSize switches to megabytes at 1024 KB: 2,621,440 bytes is 2560 KB and gives
                // 2.5, while a 300 KB file stays 300.
                if (fileSizeInKB >= 1024) {
                    fileSize = fileSizeInKB / 1024;
                } else {
                    fileSize = fileSizeInKB;
                }
                // A null date becomes an empty string so formatDate and the timestamp sort always
                // receive a string.
                if (timestamp == null) {
                    timestamp = "";
                }
                String formatted = MediaUtils.formatDate(timestamp);

                photoList.add(MediaUtils.createImageMap(album, absolutePath, timestamp, formatted, fileSize,
                        fileSizeInKB, fileName));
            }
            cursor1.close();
            cursor2.close();

            // Sorted on the worker thread with the codes the sort dialog writes; a field code
            // other than 1 to 3 keeps the query's order.
            if (AppConfig.itemSortField == 1) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(photoList, new HashMapComparator("image_name", "asc"));
                } else {
                    Collections.sort(photoList, new HashMapComparator("image_name", "dsc"));
                }
            } else if (AppConfig.itemSortField == 2) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(photoList, new HashMapComparator("timestamp", "asc"));
                } else {
                    Collections.sort(photoList, new HashMapComparator("timestamp", "dsc"));
                }
            } else if (AppConfig.itemSortField == 3) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(photoList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            HashMap<String, String> a1 = (HashMap<String, String>) o1;
                            HashMap<String, String> a2 = (HashMap<String, String>) o2;
                            return Float.valueOf(a1.get("size in KB"))
                                    .compareTo(Float.valueOf(a2.get("size in KB")));
                        }
                    });
                } else {
                    Collections.sort(photoList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            HashMap<String, String> a1 = (HashMap<String, String>) o1;
                            HashMap<String, String> a2 = (HashMap<String, String>) o2;
                            return Float.valueOf(a2.get("size in KB"))
                                    .compareTo(Float.valueOf(a1.get("size in KB")));
                        }
                    });
                }
            }


            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the main thread, which lets onPhotosLoaded touch the grid, the dialogs and
            // the search field.
            onPhotosLoaded(s);
            super.onPostExecute(s);
        }


        protected void onPhotosLoaded(String s) {
            // An empty result closes the screen instead of showing an empty grid.
            if (photoList.size() == 0) {
                finish();
            } else {
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.savePage2Setting(getApplicationContext(), AppConfig.gridPage2Key, AppConfig.columns);
                // Same code-to-layout table as nextGroupClickItem; a code outside 1 to 6 leaves
                // the column count and AppConfig sizes as they were.
                if (AppConfig.columns == 1) {
                    AppConfig.itemHeight = AppConfig.screenWidth;
                    AppConfig.itemWidth = AppConfig.screenWidth;
                    gridView.setNumColumns(1);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 2) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 2;
                    AppConfig.itemWidth = AppConfig.screenWidth / 2;
                    gridView.setNumColumns(2);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 3) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 2;
                    AppConfig.itemWidth = AppConfig.screenWidth / 1.8f;
                    gridView.setNumColumns(2);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 4) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 3;
                    AppConfig.itemWidth = AppConfig.screenWidth / 3;
                    gridView.setNumColumns(3);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 5) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 3;
                    AppConfig.itemWidth = AppConfig.screenWidth / 2.8f;
                    gridView.setNumColumns(3);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 6) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 4;
                    AppConfig.itemWidth = AppConfig.screenWidth / 3.8f;
                    gridView.setNumColumns(4);
                    gridView.setColumnWidth(GridView.AUTO_FIT);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                }

                final PhotoGridAdapter gridAdapter = new PhotoGridAdapter(PhotosActivity.this,
                        photoList, AppConfig.itemHeight, AppConfig.itemWidth);
                gridView.setAdapter(gridAdapter);
                // The click listener is set again on every load so it reads the current photoList.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e(logTag, "onItemClick: Constant.imageData size: " + AppConfig.dataPage1.size());
                        ArrayList<HashMap<String, String>> lastData;
                        int targetPosition = position;
                        // With an empty search, the grid position indexes photoList directly.
                        // Otherwise it indexes the list the grid shows, and targetPosition is
                        // looked up by image_name in the full list. When names repeat, the last
                        // match wins because the loop does not stop early.
                        if (searchEdit.getText().toString().trim().isEmpty()) {
                            lastData = photoList;
                        } else {
                            lastData = ((PhotoGridAdapter) parent.getAdapter()).photos;

                            // Map the filtered position back to its index in the full list
                            for (int j = 0; j < photoList.size(); j++) {
                                if (photoList.get(j).get("image_name").contentEquals(lastData.get(position).get("image_name"))) {
                                    targetPosition = j;
                                }
                            }
                        }
                        // The main header comes back before the viewer opens, so returning from it
                        // shows the normal header.
                        mainLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        // loadCount gets the index in the full list, while the position extra
                        // carries the grid position: tapping the first match of a search that is
                        // photoList entry 7 stores 7 and sends 0.
                        AppConfig.loadCount = targetPosition;

                        // The viewer gets the full list both through AppConfig.dataPage2 and as
                        // the imageList extra, with its size in total_image.
                        AppConfig.dataPage2 = photoList;
                        Intent intent = new Intent(PhotosActivity.this, PhotoViewActivity.class);
                        intent.putExtra("path", lastData.get(position).get("path"));
                        intent.putExtra("album_name", albumName);
                        intent.putExtra("imageList", photoList);
                        intent.putExtra("et_search", searchEdit.getText().toString());
                        intent.putExtra("total_image", photoList.size());
                        intent.putExtra("album_path", albumPath);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });


                // The spinner from setupViews, refresh or onResume is dismissed only here, after
                // photos are bound.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Deletes the checked photos on a worker thread and removes their entries from a copy of
     * photoList, then on the main thread reports the result, clears the loaded flags and ends
     * selection. The checked positions are read in onPreExecute, so the action mode must still be
     * open when the task starts.
     */
    public class PhotoDeleteTask extends AsyncTask<String, String, Void> {

        SparseBooleanArray checkedPositions;
        ArrayList<HashMap<String, String>> photos = new ArrayList<HashMap<String, String>>();
        ActionMode actionMode;
        File albumFolder;
        boolean deleteFailed = false;

        public PhotoDeleteTask(ArrayList<HashMap<String, String>> photos, ActionMode mode) {
            // Copies, so the background removals leave the lists the grid reads alone.
            this.photos = new ArrayList<HashMap<String, String>>(photos);
            actionMode = mode;
        }

        @Override
        protected void onPreExecute() {
            try {
                showDeleteProgress();
            } catch (Throwable e) {

            }
            // Holds the first selected photo's file; its parent directory is the folder removed
            // when the album ends up empty.
            albumFolder = new File(photos.get(0).get("path"));
            // Read on the main thread before the background work; the positions index the list
            // passed to the constructor.
            this.checkedPositions = gridView.getCheckedItemPositions();
            // A copy, so the background removals leave the list held by the bound adapter
            // untouched.
            photoList = new ArrayList<HashMap<String, String>>(photoList);
        }

        @Override
        protected Void doInBackground(String... params) {
            return deletePhotos(params);
        }

        protected Void deletePhotos(String... params) {
            // Walking from the end keeps lower indexes valid after photos.remove(i): with
            // positions 2 and 5 checked, 5 goes first, so 2 still names the same photo.
            for (int i = photos.size() - 1; i >= 0; i--) {
                if (checkedPositions.get(i)) {
                    String path = photos.get(i).get("path");
                    try {
                        File file = new File(path);
                        // A file that no longer exists counts as deleted, so its entry is still
                        // removed.
                        if (file.exists() && !file.delete()) {
                            // The photo stays, and so does its entry.
                            deleteFailed = true;
                            continue;
                        }
                        Uri fileUri = Uri.fromFile(file);
                        // Both a scan broadcast and a MediaScannerConnection scan are issued for
                        // the path so the media store drops its row.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(fileUri);
                        sendBroadcast(intent);
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.e(logTag, "onScanCompleted: ");
                                    }
                                });
                    } catch (Throwable e) {

                    }
                    // Reached after the try block whether or not it threw; only a delete that
                    // returned false skips it.
                    photos.remove(i);

                    // Every photoList entry with exactly this path is removed, scanning backwards
                    // so a removal does not shift entries not yet visited.
                    for (int j = photoList.size() - 1; j >= 0; j--) {
                        if (photoList.get(j).get("path").contentEquals(path)) {
                            photoList.remove(j);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            onDeleteFinished(result);
            super.onPostExecute(result);
        }

        /**
         * Shows one message for the whole batch, then clears albumItemsLoaded so the next resume
         * of this screen reloads, and clears photoAlbumsLoaded as well.
         */
        protected void onDeleteFinished(Void result) {
            Toast.makeText(PhotosActivity.this, deleteFailed ? "Some photos could not be deleted!" : "Photo deleted successfully", Toast.LENGTH_SHORT).show();
            AppConfig.albumItemsLoaded = false;
            AppConfig.photoAlbumsLoaded = false;
            try {
                if (deleteDialog != null) {
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
            } catch (Throwable e) {

            }

            // When no photo is left, the album's folder is deleted and the screen closes, except
            // that a folder named Camera is kept. File.delete removes a directory only when it is
            // empty, so any remaining file keeps the folder.
            if (photoList.size() == 0) {
                File fdelete = new File(albumFolder.getParent());

                Log.e(logTag, "onClick: delete folder Name>>>> " + fdelete);
                if (fdelete.getName().contentEquals("Camera")) {

                } else {
                    Log.e(logTag, "onClick: delete folder>>>> " + fdelete.delete());
                }

                finish();
            }
            // Emptying the field fires onTextChanged, which binds a new adapter over the trimmed
            // photoList so the grid drops the deleted photos.
            searchEdit.setText("");
            searchEdit.setCursorVisible(false);

            // Ends selection, which runs onDestroyActionMode and brings back the main header.
            actionMode.finish();
        }
    }

    /**
     * Serves grid cells from photos, which starts as the list passed in and is replaced by each
     * filter result; originalPhotos keeps that list as the filter's source.
     */
    public class PhotoGridAdapter extends BaseAdapter implements Filterable {

        /**
         * Pixel size applied to each cell's image and overlay in getView.
         */
        float columnWidth = 100, columnHeight = 100;
        int position;
        ArrayList<HashMap<String, String>> filteredResults = new ArrayList<>();
        public ArrayList<HashMap<String, String>> cachedPhotos = new ArrayList<>();
        private Activity context;
        private ArrayList<HashMap<String, String>> originalPhotos;
        private ArrayList<HashMap<String, String>> photos;

        public PhotoGridAdapter(Activity ctx, ArrayList<HashMap<String, String>> photos, float columnWidth,
                                float columnHeight) {
            this.context = ctx;
            this.photos = photos;
            this.originalPhotos = photos;
            this.columnWidth = columnWidth;
            this.columnHeight = columnHeight;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the static list of the last non-empty search's matches, not this adapter's own
         * photos.
         */
        public ArrayList<HashMap<String, String>> getLastFilteredList() {
            return AppConfig.dataPage1;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                //Invoked in a worker thread to filter the data according to the constraint.
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults results = new Filter.FilterResults();
                    // File names are lowercased before the match and the caller passes lowercased
                    // text, so typing IMG matches IMG_2001.JPG.
                    if (constraint != null && constraint.length() != 0) {
                        for (HashMap<String, String> itemsModel : originalPhotos) {
                            File file = new File(itemsModel.get("path"));
                            if (file.getName().toLowerCase().contains(constraint.toString())) {
                                filteredResults.add(itemsModel);
                            }
                        }
                        // Published for getLastFilteredList. Item clicks read the tapped grid's
                        // own list instead.
                        AppConfig.dataPage1 = filteredResults;
                        results.values = filteredResults;
                        results.count = filteredResults.size();
                    } else {
                        // Empty or null text returns the full list unchanged.
                        results.values = originalPhotos;
                        results.count = originalPhotos.size();
                    }
                    return results;

                }

                //Invoked in the UI thread to publish the filtering results in the user interface.
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // The published list replaces photos, so getCount and getView follow the
                    // filter result from here on.
                    photos = (ArrayList<HashMap<String, String>>) results.values;
                    if (photos.size() == 0) {
                        notFoundView.setText("Photo Not Found!");
                        notFoundView.setVisibility(View.VISIBLE);
                    } else {
                        notFoundView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            this.position = position;
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_row, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.galleryImage);
                holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.ll_selected);
                holder.transparentLayout = (LinearLayout) convertView.findViewById(R.id.ll_transparent);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            // The views' ids are set to the cell position on every bind, so a recycled cell
            // carries its new position.
            holder.image.setId(position);
            holder.transparentLayout.setId(position);
            holder.title.setId(position);

            // Image and overlay get the same fixed size, so every cell has the same size whatever
            // the picture's shape.
            holder.image.setLayoutParams(new FrameLayout.LayoutParams(Math.round(columnWidth), Math
                    .round(columnHeight)));

            holder.transparentLayout.setLayoutParams(new FrameLayout.LayoutParams(Math.round(columnWidth), Math
                    .round(columnHeight)));

            HashMap<String, String> photoData = photos.get(position);
            // The title is the text before the first dot: IMG_01.jpg shows IMG_01, a.b.png shows
            // a, and a name with no dot shows whole.
            String[] namecheck = photoData.get("image_name").split("\\.");
            String ext = namecheck[namecheck.length - 1];
            try {
                holder.title.setText(namecheck[0]);
                // Glide loads the file into the cell and shows the broken-image drawable if
                // loading fails.
                Glide.with(context).load(new File(photoData.get("path"))).error(R.drawable.ic_action_broken).into(holder.image);
            } catch (Throwable e) {
            }
            return convertView;
        }

    }


    /**
     * Holds a cell's views so getView can refill a recycled cell without searching its layout
     * again.
     */
    public class PhotoViewHolder {
        ImageView image;
        LinearLayout transparentLayout;
        TextView title;
        RelativeLayout selectedLayout;
    }


    /**
     * A spinner that back and outside taps cannot dismiss, kept in deleteDialog so
     * onDeleteFinished can close it; any failure while showing it is swallowed.
     */
    public void showDeleteProgress() {
        try {
            deleteDialog = new ProgressDialog(this);
            deleteDialog.setCancelable(false);
            deleteDialog.setMessage("Deleting....");
            deleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            deleteDialog.setProgress(0);
            deleteDialog.setCancelable(false);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setMax(100);
            deleteDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * A spinner that back and outside taps cannot dismiss, kept in loadingDialog so onPhotosLoaded
     * or onBackPressed can close it.
     */
    public void showLoadingProgress() {
        try {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Please wait....");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setProgress(0);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMax(100);
            loadingDialog.show();
        } catch (Throwable e) {
        }
    }

}
