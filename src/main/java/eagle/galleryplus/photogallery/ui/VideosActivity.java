/*
 * Lists the videos of one media folder in a grid, taking the folder's bucket name from the "name"
 * intent extra. onCreate restores the saved column setting, binds the views and starts
 * VideoLoadTask, which queries the media store off the UI thread and sorts by the saved order.
 * showVideos then sizes the grid, binds a VideoGridAdapter and its tap handler, and dismisses the
 * wait dialog. Search text, the sort dialog and the column menu each rebuild the adapter over
 * videoItems, and a long-press selection deletes through VideoDeleteTask. Column, item size and
 * sort choices are shared through static AppConfig fields.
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
import android.media.MediaMetadataRetriever;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import unnamed.HashMapComparator;
import com.bumptech.glide.Glide;
import unnamed.MediaUtils;

public class VideosActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, AbsListView.MultiChoiceModeListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Static so the adapter's filter can reach it from publishResults; bindViews fills it once the
     * layout exists.
     */
    public static TextView noVideosText;
    public static String logTag = "TAG";
    GridView gridView;
    VideoLoadTask loadTask;
    LinearLayout backButton;
    LinearLayout backButton2;
    LinearLayout dotsButton;
    Menu optionsMenu;
    ImageView searchButton;
    EditText searchInput;
    ImageView clearButton;
    VideoGridAdapter videoAdapter;
    RelativeLayout mainLayout;
    RelativeLayout searchLayout;
    TextView titleView;
    ProgressDialog waitDialog;
    ProgressDialog deleteDialog;
    Handler handler;
    private AdView adView;
    /**
     * Dismisses the wait dialog if it is showing. showVideos posts it one second after binding, or
     * runs it at once when the folder turns out empty. Any error while dismissing is logged rather
     * than thrown.
     */
    public Runnable hideWaitRunnable = new Runnable() {
        public void run() {
            try {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            } catch (Throwable t) {
                Log.e(logTag, "run: ProgressTask Exception :: " + t);
            }
        }
    };
    /**
     * Set only in onResume. The interstitial close handler reads it before it swaps in a new ad.
     */
    private boolean resumed = false;
    Context context = this;

    /**
     * The folder's full, sorted list; each map holds keys such as "path", "image_name",
     * "timestamp" and "size in KB". VideoLoadTask and VideoDeleteTask both assign a new list here,
     * so an adapter built earlier keeps the old one until it is rebuilt.
     */
    ArrayList<HashMap<String, String>> videoItems = new ArrayList();
    String folderName = "";
    /**
     * Shared by every row for reading durations through MediaUtils.getDuration, and released in
     * onDestroy.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Replaced by the grid's checked count on each selection change and reset to 0 when the action
     * mode ends or the screen resumes.
     */
    int selectedCount = 0;
    boolean anyItemChecked = false;
    /**
     * Tracks whether select-all last checked every row; it decides whether the next select-all tap
     * checks everything or ends the action mode.
     */
    boolean allSelected = false;

    /**
     * The placement id comes from a string resource. The banner is added to banner_container
     * before it loads, so it shows as soon as an ad arrives.
     */
    private void setupAdBanner() {
        this.adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        this.adView.loadAd();
    }


    /**
     * Needs setContentView to have run first, and must run before setupAndLoad, which wires
     * listeners onto these views.
     */
    private void bindViews() {
        this.mainLayout = ((RelativeLayout) findViewById(R.id.relative_main1));
        this.searchLayout = ((RelativeLayout) findViewById(R.id.relative_main2));
        this.gridView = ((GridView) findViewById(R.id.galleryGridView));
        this.titleView = ((TextView) findViewById(R.id.tv_title));
        this.backButton = ((LinearLayout) findViewById(R.id.iv_back_pressed));
        this.dotsButton = ((LinearLayout) findViewById(R.id.iv_dots));
        this.searchButton = ((ImageView) findViewById(R.id.iv_search));
        this.searchInput = ((EditText) findViewById(R.id.et_search));
        this.backButton2 = ((LinearLayout) findViewById(R.id.iv_back_pressed2));
        this.clearButton = ((ImageView) findViewById(R.id.iv_clear));
        this.noVideosText = ((TextView) findViewById(R.id.tv_not_found));
    }

    /**
     * Hides the keyboard through the window token of the focused view, which is the search field
     * while searching.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The Handler is created before the load starts because showVideos posts hideWaitRunnable to
     * it when the load finishes.
     */
    private void setupAndLoad() {
        this.handler = new Handler();
        // A long press starts an action mode driven by this class's MultiChoiceModeListener
        // callbacks.
        this.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.gridView.setMultiChoiceModeListener(this);
        this.titleView.setText(this.folderName);
        this.backButton.setOnClickListener(this);
        this.backButton2.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.dotsButton.setOnClickListener(this);
        this.searchInput.addTextChangedListener(this);
        // The wait dialog stays up until the load finishes; a failure to show it does not stop the
        // load.
        try {
            showWaitProgress();
        } catch (Throwable ignored) {
        }
        this.loadTask = new VideoLoadTask();
        this.loadTask.execute(new String[0]);
    }

    /**
     * Opens a dialog of two radio groups: the field (name, date or size) and the direction. OK
     * sorts videoItems in place, saves the choice in AppConfig and binds a fresh adapter. Any
     * error while building the dialog is swallowed, so the menu tap then does nothing.
     */
    private void showSortDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // The dialog spans the full screen width and wraps its height.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sorting);
            dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            RadioGroup rg1 = (RadioGroup) dialog.findViewById(R.id.rg_1);
            RadioGroup rg2 = (RadioGroup) dialog.findViewById(R.id.rg_2);
            final RadioButton rbName = (RadioButton) dialog.findViewById(R.id.rb_name);
            final RadioButton rbSize = (RadioButton) dialog.findViewById(R.id.rb_size);
            final RadioButton rbDate = (RadioButton) dialog.findViewById(R.id.rb_date);
            final RadioButton rbAsc = (RadioButton) dialog.findViewById(R.id.rb_asc);
            RadioButton rbDsc = (RadioButton) dialog.findViewById(R.id.rb_dsc);
            TextView okButton = (TextView) dialog.findViewById(R.id.tv_ok);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
            // Presets the radios from the saved choice: 1 name, 2 date, 3 size. Any itemSortOrder
            // other than 1 shows as descending.
            if (AppConfig.itemSortField == 1) {
                rbName.setChecked(true);
            } else if (AppConfig.itemSortField == 2) {
                rbDate.setChecked(true);
            } else if (AppConfig.itemSortField == 3) {
                rbSize.setChecked(true);
            }
            if (AppConfig.itemSortOrder == 1) {
                rbAsc.setChecked(true);
            } else {
                rbDsc.setChecked(true);
            }
            // The field and direction are mapped back to the codes that VideoLoadTask re-applies
            // after each load: field 1 name, 2 date, 3 size; order 1 ascending, 2 descending.
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (rbName.isChecked()) {
                        AppConfig.itemSortField = 1;
                        if (rbAsc.isChecked()) {
                            Collections.sort(videoItems, new HashMapComparator("image_name", "asc"));
                            AppConfig.itemSortOrder = 1;
                        } else {
                            Collections.sort(videoItems, new HashMapComparator("image_name", "dsc"));
                            AppConfig.itemSortOrder = 2;
                        }
                    } else if (rbDate.isChecked()) {
                        AppConfig.itemSortField = 2;
                        if (rbAsc.isChecked()) {
                            Collections.sort(videoItems, new HashMapComparator("timestamp", "asc"));
                            AppConfig.itemSortOrder = 1;
                        } else {
                            Collections.sort(videoItems, new HashMapComparator("timestamp", "dsc"));
                            AppConfig.itemSortOrder = 2;
                        }
                    } else if (rbSize.isChecked()) {
                        AppConfig.itemSortField = 3;
                        if (rbAsc.isChecked()) {
                            // Sizes are stored as strings and parsed with Float.valueOf for each
                            // comparison, so "512.0" sorts before "2048.0" numerically instead of
                            // by text.
                            Collections.sort(videoItems, new Comparator() {
                                public int compare(Object first, Object second) {
                                    return compareSizes((HashMap) first, (HashMap) second);
                                }

                                public int compareSizes(HashMap<String, String> first, HashMap<String, String> second) {
                                    return Float.valueOf(first.get("size in KB")).compareTo(Float.valueOf(second.get("size in KB")));
                                }
                            });
                            AppConfig.itemSortOrder = 1;
                        } else {
                            // Swaps the arguments to reverse the order, so "2048.0" comes before
                            // "512.0".
                            Collections.sort(videoItems, new Comparator() {
                                public int compare(Object first, Object second) {
                                    return compareSizes((HashMap) first, (HashMap) second);
                                }

                                public int compareSizes(HashMap<String, String> first, HashMap<String, String> second) {
                                    return Float.valueOf(second.get("size in KB")).compareTo(Float.valueOf(first.get("size in KB")));
                                }
                            });
                            AppConfig.itemSortOrder = 2;
                        }
                    }
                    // The grid only shows the new order once a new adapter over the sorted
                    // videoItems is bound. This also happens when no field radio is checked and
                    // nothing was sorted.
                    videoAdapter = new VideoGridAdapter(VideosActivity.this, videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                    gridView.setAdapter(videoAdapter);
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Flips the keyboard's state rather than forcing it open.
     */
    private void toggleKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The clear button is shown only while the search field holds text.
     */
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Any touch anywhere hides the keyboard first if some view has focus; the event is then
     * handled as usual.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getCurrentFocus() != null) {
            (
                (InputMethodManager)
                    this.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow((
                this.getCurrentFocus().getWindowToken()), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps a grid-size menu item to a column setting from 1 to 6, which is not the grid's column
     * count: settings 3, 5 and 6 give 2, 3 and 4 columns with a slightly wider item. With a screen
     * width of 1080, setting 4 gives three 360x360 items and setting 5 gives height 360 and width
     * about 385.7. Each case rebinds a new adapter so rows pick up the new size, and the setting
     * is then saved.
     */
    public void nextGroupClickItem(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.it_size1:
                AppConfig.columns = 1;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth;
                AppConfig.itemWidth = AppConfig.screenWidth;
                this.gridView.setNumColumns(1);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;
            case R.id.it_size2:
                AppConfig.columns = 2;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 2;
                AppConfig.itemWidth = AppConfig.screenWidth / 2;
                this.gridView.setNumColumns(2);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;

            // Setting 3 keeps 2 columns but widens items: with width 1080, height 540 and width
            // 600.
            case R.id.it_size3:
                AppConfig.columns = 3;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 2;
                AppConfig.itemWidth = AppConfig.screenWidth / 1.8f;
                this.gridView.setNumColumns(2);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;

            case R.id.it_size4:
                AppConfig.columns = 4;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 3;
                AppConfig.itemWidth = AppConfig.screenWidth / 3;
                this.gridView.setNumColumns(3);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;


            // With width 1080, height 360 and width 1080 / 2.8, about 385.7.
            case R.id.it_size5:
                AppConfig.columns = 5;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 3;
                AppConfig.itemWidth = AppConfig.screenWidth / 2.8f;
                this.gridView.setNumColumns(3);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;


            // With width 1080, height 270 and width 1080 / 3.8, about 284.2, across 4 columns.
            case R.id.it_size6:
                AppConfig.columns = 6;
                menuItem.setChecked(true);
                AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
                AppConfig.itemHeight = AppConfig.screenWidth / 4;
                AppConfig.itemWidth = AppConfig.screenWidth / 3.8f;
                this.gridView.setNumColumns(4);
                this.gridView.setColumnWidth(GridView.AUTO_FIT);
                this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                this.gridView.setAdapter(this.videoAdapter);
                break;

        }

        Log.e(VideosActivity.this.logTag, "nextGroupClickItem: Constant.secondPage_column : " + AppConfig.columns);
        // Saved even when the item matched no case, in which case the current setting is written
        // back unchanged.
        AppConfig.savePage2Setting(this, AppConfig.gridPage2Key, AppConfig.columns);

    }


    /**
     * Handles the selection bar's menu. Delete asks for confirmation before running
     * VideoDeleteTask. Select-all either checks every row or, when all are already selected,
     * resets its icon and ends the action mode. Returns false for any other item so it is not
     * treated as handled.
     */
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
        Log.e(logTag, "onActionItemClicked: ");
        boolean value = true;
        switch (item.getItemId()) {
            case R.id.it_delete:
                (
                    new AlertDialog.Builder(this))
                    .setTitle("Delete")
                    .setMessage("Are you sure you want to delete?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Uses the list the grid currently shows, which is the filtered list
                            // during a search, so the checked positions index the same rows the
                            // user saw.
                            ArrayList<HashMap<String, String>> list = ((VideoGridAdapter) VideosActivity.this.gridView.getAdapter()).items;
                            dialogInterface
                                .dismiss();
                            new VideoDeleteTask(list, actionMode)
                                .execute(
                                    new String[0]);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                break;
            // Tapping select-all again when every row is checked ends the action mode, which
            // leaves no rows selected.
            case R.id.it_select_all:
                if (allSelected) {
                    optionsMenu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.uncheck));
                    allSelected = false;
                    actionMode.finish();
                } else {
                    selectedCount = 1;
                    optionsMenu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check));
                    // Each setItemChecked call in this modal choice mode reports back through
                    // onItemCheckedStateChanged, which updates the title and the select-all icon.
                    for (int i = 0; i < gridView.getCount(); i += 1) {
                        anyItemChecked = true;
                        gridView.setItemChecked(i, true);
                        selectedCount += 1;
                    }
                    allSelected = true;
                }
                value = true;
                break;
            default:
                value = false;
                break;
        }

        return value;
    }

    /**
     * With the search bar open, Back closes it and restores the title bar instead of leaving. The
     * search text is kept, so any filter stays applied.
     */
    public void onBackPressed() {
        if (this.mainLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            hideKeyboard();
            this.searchLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes taps from the two back buttons, the search icon, the clear icon and the three-dots
     * icon; views with other ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.iv_back_pressed:
                finish();
                return;
            // Swaps the title bar for the search bar and focuses the field before toggling the
            // keyboard, so the keyboard opens for the field.
            case R.id.iv_search:
                mainLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
                // Toggling shows the keyboard for the focused field; HIDE_IMPLICIT_ONLY only hides
                // it again if it was shown implicitly.
                toggleKeyboard();
                searchInput.setClickable(true);
                searchInput.setEnabled(true);
                searchInput.setCursorVisible(true);
                clearButton.setVisibility(View.VISIBLE);
                return;
            // Clearing the text fires onTextChanged, which binds a new adapter over the full list.
            case R.id.iv_back_pressed2:
                this.searchInput.setText("");
                this.searchInput.setCursorVisible(false);
                hideKeyboard();
                this.searchLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.VISIBLE);
                return;
            // Same result as the second back button, but the keyboard is hidden before the text is
            // cleared and the cursor is left as it was.
            case R.id.iv_clear:
                hideKeyboard();
                this.searchInput.setText("");
                this.searchLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.VISIBLE);
                return;
            // Builds the grid-size popup and checks the entry that matches the saved column
            // setting. Item taps go to onMenuItemClick.
            case R.id.iv_dots:
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.getMenuInflater().inflate(R.menu.next_page_menu, popupMenu.getMenu());
                Log.e(logTag, "onClick: iv_dots: " + AppConfig.columns);
                // Writes the current column setting back before the menu opens.
                AppConfig.savePage2Setting(this, AppConfig.gridPage2Key, AppConfig.columns);
                if (AppConfig.columns == 1) {
                    popupMenu.getMenu().findItem(R.id.it_size1).setChecked(true);
                } else if (AppConfig.columns == 2) {
                    popupMenu.getMenu().findItem(R.id.it_size2).setChecked(true);
                } else if (AppConfig.columns == 3) {
                    popupMenu.getMenu().findItem(R.id.it_size3).setChecked(true);
                } else if (AppConfig.columns == 4) {
                    popupMenu.getMenu().findItem(R.id.it_size4).setChecked(true);
                } else if (AppConfig.columns == 5) {
                    popupMenu.getMenu().findItem(R.id.it_size5).setChecked(true);
                } else if (AppConfig.columns == 6) {
                    popupMenu.getMenu().findItem(R.id.it_size6).setChecked(true);
                }
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();

        }
    }

    /**
     * Order matters: the layout must be set before bindViews, and the column setting and folder
     * name before setupAndLoad.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        this.selectedCount = 0;
        this.anyItemChecked = false;
        getSupportActionBar().hide();
        // Item sizes start at a third of the screen width; showVideos recomputes them from the
        // column setting once the videos are loaded.
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppConfig.itemHeight = AppConfig.screenWidth / 3;
        AppConfig.itemWidth = AppConfig.screenWidth / 3;
        AppConfig.albumItemsLoaded = true;
        // Setting 4 is the default when none is saved, which gives 3 columns.
        AppConfig.columns = AppConfig.getPage2Setting(this, AppConfig.gridPage2Key, 4);
        // The folder's bucket name, used for the title and as the query's selection argument.
        this.folderName = getIntent().getStringExtra("name");
        setTitle(this.folderName);
        setupAdBanner();
        bindViews();
        setupAndLoad();
    }

    /**
     * Hides both the title bar and the search bar while selecting. The menu is kept in optionsMenu
     * so the select-all icon can be changed later. Returning true lets the action mode start.
     */
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        this.allSelected = false;
        Log.e(logTag, "onCreateActionMode: ");
        this.mainLayout.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.GONE);
        actionMode.getMenuInflater().inflate(R.menu.context_menu, menu);
        actionMode.setTitle("Select Images");
        this.optionsMenu = menu;
        return true;
    }

    /**
     * Destroys the banner and releases the shared retriever, whose release errors are ignored.
     * Rows can no longer read durations after this.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
        try {
            this.retriever.release();
        } catch (Throwable ignored) {
        }
        Log.e(logTag, "onDestroy: VideosActivity");
    }

    /**
     * Brings back only the title bar, so a search that was open before selection comes back
     * closed, and resets the selection counters.
     */
    public void onDestroyActionMode(ActionMode actionMode) {
        Log.e(logTag, "onDestroyActionMode: ");
        this.mainLayout.setVisibility(View.VISIBLE);
        this.allSelected = false;
        this.selectedCount = 0;
    }

    /**
     * Puts the grid's checked count in the action bar title, for example "    3 SELECTED", and
     * switches the select-all icon between checked and unchecked.
     */
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean checked) {
        Log.e(logTag, "onItemCheckedStateChanged: i: " + i);
        Log.e(logTag, "onItemCheckedStateChanged: count: " + this.gridView.getCheckedItemCount());
        Log.e(logTag, "onItemCheckedStateChanged: selected position: " + this.gridView.getCheckedItemPositions());
        this.selectedCount = this.gridView.getCheckedItemCount();
        actionMode.setTitle("    " + this.selectedCount + " SELECTED");
        // The icon shows checked only when every video the grid shows is selected.
        if (this.selectedCount != this.gridView.getCount()) {
            this.optionsMenu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.uncheck));
        } else {
            this.optionsMenu.findItem(R.id.it_select_all).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_check));
        }
        // Asks the action mode to refresh its menu through onPrepareActionMode.
        actionMode.invalidate();
    }

    /**
     * Handles the popup's sort and refresh entries and returns true for every item.
     */
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.it_sort:
                showSortDialog();
                break;

            // Refresh shows the wait dialog and starts a new load; the grid keeps showing the old
            // list until showVideos binds the new one.
            case R.id.it_refresh:
                try {
                    showWaitProgress();
                } catch (Throwable ignored) {
                }
                this.loadTask = new VideoLoadTask();
                this.loadTask.execute(new String[0]);
                break;

        }

        return true;
    }

    /**
     * Returning false reports that the menu was not changed.
     */
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        Log.e("TAG", "onPrepareActionMode: ");
        return false;
    }

    /**
     * Ensures an interstitial is loading, drops a leftover search query held in AppConfig,
     * re-reads the saved column setting and resets the selection counters.
     */
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: ");
        this.resumed = true;
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadInterstitial();
        }
        Log.e(logTag, "onResume:Constant.et_search_value: " + AppConfig.query.isEmpty());
        // Clearing the field here fires onTextChanged, which rebinds the grid over the full list.
        if (!AppConfig.query.isEmpty()) {
            this.searchInput.setText("");
            this.searchInput.setCursorVisible(false);
            AppConfig.query = "";
        }

        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppConfig.columns = AppConfig.getPage2Setting(this, AppConfig.gridPage2Key, 4);
        Log.e(logTag, "onResume: Constant.secondPage_column: " + AppConfig.columns);
        this.selectedCount = 0;
        this.anyItemChecked = false;
        return;
    }

    /**
     * Each text change builds a new adapter over videoItems and filters it by the lowercased text.
     * The filter runs on a worker thread and publishes on the UI thread, so the grid briefly shows
     * the full list before the matches arrive.
     */
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.videoAdapter = new VideoGridAdapter(this, this.videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
        this.gridView.setAdapter(this.videoAdapter);
        this.videoAdapter.getFilter().filter(text.toString().toLowerCase());
    }

    /**
     * A spinner the user cannot dismiss. It is kept in deleteDialog so VideoDeleteTask can close
     * it when it finishes; errors while showing it are swallowed.
     */
    public void showDeleteProgress() {
        try {
            this.deleteDialog = new ProgressDialog(this);
            this.deleteDialog.setCancelable(false);
            this.deleteDialog.setMessage("Deleting....");
            this.deleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.deleteDialog.setProgress(0);
            this.deleteDialog.setCancelable(false);
            this.deleteDialog.setCanceledOnTouchOutside(false);
            this.deleteDialog.setMax(100);
            this.deleteDialog.show();
            return;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same spinner as the delete one but kept in waitDialog, which hideWaitRunnable dismisses.
     */
    public void showWaitProgress() {
        try {
            this.waitDialog = new ProgressDialog(this);
            this.waitDialog.setCancelable(false);
            this.waitDialog.setMessage("Please wait....");
            this.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.waitDialog.setProgress(0);
            this.waitDialog.setCancelable(false);
            this.waitDialog.setCanceledOnTouchOutside(false);
            this.waitDialog.setMax(100);
            this.waitDialog.show();
            return;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Deletes the checked videos off the UI thread. onPreExecute captures the checked positions
     * and copies videoItems; doInBackground deletes files and removes entries; onPostExecute
     * reports the outcome and refreshes or closes the screen. The list passed in must be the one
     * whose positions the grid's checks refer to.
     */
    public class VideoDeleteTask extends AsyncTask<String, Void, Void> {
        /**
         * Read from the grid on the UI thread in onPreExecute, before the background work starts.
         */
        SparseBooleanArray checkedPositions;
        ArrayList<HashMap<String, String>> items = new ArrayList();
        /**
         * Path of the first listed video. Its parent is the folder removed when no videos remain.
         */
        File folder;
        ActionMode actionMode;
        boolean deleteFailed = false;

        public VideoDeleteTask(ArrayList<HashMap<String, String>> items, ActionMode actionMode) {
            // Copies, so the background removals leave the lists the grid reads alone.
            this.items = new ArrayList(items);
            this.actionMode = actionMode;
        }

        /**
         * Walks positions from the end down to 0, so removing an entry never shifts an index still
         * to be visited. For example, with rows 1 and 3 of 5 checked, 3 is removed before 1 and
         * both keep their original indices.
         */
        protected Void doInBackground(String... params) {
            int i = this.items.size();

            // The loop starts at items.size(), one past the last index, which
            // SparseBooleanArray.get reports as unchecked because it returns false for absent
            // keys.
            while (i >= 0) {
                if (this.checkedPositions.get(i)) {
                    String itemPath = this.items.get(i).get("path");
                    try {

                        // A path with no file on disk is not treated as a failure; its entry is
                        // still removed.
                        File file = new File(itemPath);
                        if (file.exists() && !file.delete()) {
                            // The video stays, and so does its entry.
                            deleteFailed = true;
                            i -= 1;
                            continue;
                        }
                        // The broadcast and the scanFile call both ask the media scanner to
                        // re-check the path, so the media store drops the deleted video.
                        Uri uri = Uri.fromFile(file);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        VideosActivity.this.sendBroadcast(intent);
                        MediaScannerConnection.scanFile(VideosActivity.this,new String[]{itemPath},null,new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        Log.e(VideosActivity.logTag, "onScanCompleted: ");
                                    }
                                });

                    } catch (Throwable t) {
                    }
                    // The item is dropped from both lists even if scanning the file threw, because
                    // that catch swallows every error.
                    this.items.remove(i);
                    // Removes every videoItems entry with this path, walking backward so removals
                    // don't skip entries.
                    for (int j = videoItems.size() - 1; j >= 0; j -= 1) {
                        if (videoItems.get(j).get("path").contentEquals(itemPath))
                            videoItems.remove(j);
                    }
                }
                i -= 1;
            }
            return null;
        }

        /**
         * Shows one toast for the whole batch, clears both loaded flags in AppConfig, and closes
         * the progress dialog. When no videos remain it tries to remove the folder and finishes
         * the screen.
         */
        protected void onPostExecute(Void result) {
            Toast.makeText(VideosActivity.this, deleteFailed ? "Some videos could not be deleted!" : "Video deleted successfully", Toast.LENGTH_SHORT).show();
            AppConfig.albumItemsLoaded = false;
            AppConfig.videoAlbumsLoaded = false;
            try {
                if ((deleteDialog != null) && (deleteDialog.isShowing())) {
                    deleteDialog.dismiss();
                }
            } catch (Throwable ignored) {
            }
            if (videoItems.size() == 0) {
                File parentFolder = new File(this.folder.getParent());
                Log.e(VideosActivity.logTag, "onClick: delete folder Name>>>> " + parentFolder);
                // A folder named "Camera" is kept. File.delete only removes a directory that is
                // already empty.
                if (!parentFolder.getName().contentEquals("Camera")) {
                    Log.e(VideosActivity.logTag, "onClick: delete folder>>>> " + parentFolder.delete());
                }
                VideosActivity.this.finish();
            }
            // Clearing the search text fires onTextChanged, which binds a new adapter over the
            // updated videoItems so the deleted rows disappear.
            VideosActivity.this.searchInput.setText("");
            VideosActivity.this.searchInput.setCursorVisible(false);
            actionMode.finish();
        }

        protected void onPreExecute() {
            try {
                showDeleteProgress();
            } catch (Throwable ignored) {
            }
            // Reads the first entry of the copied list, so that list must not be empty.
            this.folder = new File(this.items.get(0).get("path"));
            this.checkedPositions = gridView.getCheckedItemPositions();
            // The background removals then change this copy, not the list the current adapter
            // holds.
            videoItems = new ArrayList(videoItems);
        }
    }

    /**
     * Shows a list of video maps with a thumbnail, duration and title per row, and filters by file
     * name. items is what the grid shows; allItems keeps the unfiltered source for later
     * filtering.
     */
    public class VideoGridAdapter extends BaseAdapter implements Filterable {
        private Activity activity;
        /**
         * Replaced by each filter result; getView and getCount read only this list.
         */
        private ArrayList<HashMap<String, String>> items;
        /**
         * Starts as the same list as items and is never replaced, so every filter searches the
         * full set passed to the constructor.
         */
        private ArrayList<HashMap<String, String>> allItems;
        float thumbWidth = 100.0F;
        float thumbHeight = 100.0F;
        ArrayList<HashMap<String, String>> cachedItems = new ArrayList();
        public ArrayList<HashMap<String, String>> searchResults = new ArrayList();

        public VideoGridAdapter(Activity activity, ArrayList<HashMap<String, String>> items, float width, float height) {
            this.activity = activity;
            this.items = items;
            this.allItems = items;
            this.thumbWidth = width;
            this.thumbHeight = height;
        }

        /**
         * Counts the shown list, so the grid's positions match the filtered rows during a search.
         */
        public int getCount() {
            return this.items.size();
        }

        /**
         * Returns the last non-empty filter result stored globally, not this adapter's own items.
         */
        public ArrayList<HashMap<String, String>> getFilteredItems() {
            return AppConfig.dataPage1;
        }

        /**
         * Returns a new Filter on each call. An empty or null constraint restores the full list.
         * Otherwise it keeps maps whose lowercased file name contains the constraint, which is
         * already lowercased, so matching ignores case.
         */
        public Filter getFilter() {
            return new Filter() {
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if ((constraint == null) || (constraint.length() == 0)) {
                        filterResults.values = allItems;
                        filterResults.count = allItems.size();
                    } else {
                        ArrayList<HashMap<String, String>> filtered = new ArrayList();

                        for (HashMap<String, String> map : allItems) {
                            String name = new File(map.get("path")).getName();
                            // For example, typing "Clip" filters by "clip", which matches
                            // "MyClip.mp4" because its name lowercases to "myclip.mp4".
                            if (name.toLowerCase().contains(constraint)) {
                                filtered.add(map);
                            }
                        }
                        // The filtered list is also stored globally, where getFilteredItems returns
                        // it. The grid click handler reads the tapped grid's own list instead.
                        AppConfig.dataPage1 = filtered;
                        filterResults.values = filtered;
                        filterResults.count = filtered.size();
                    }
                    return filterResults;
                }

                // Swaps in the result list, shows "Video Not Found!" when it is empty, and redraws
                // the grid.
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    items = (ArrayList) results.values;
                    if (items.size() == 0) {
                        VideosActivity.noVideosText.setText("Video Not Found!");
                        VideosActivity.noVideosText.setVisibility(View.VISIBLE);
                    } else {
                        VideosActivity.noVideosText.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Returns the boxed position, not the map; callers read items directly.
         */
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the VideoViewHolder stored as the row's tag. Each child
         * view's id is set to the position. Float sizes are rounded, so 385.7 becomes 386 pixels.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder holder;
            if (convertView == null) {
                holder = new VideoViewHolder();
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.video_row, parent, false);
                holder.thumbnail = ((ImageView) convertView.findViewById(R.id.galleryImage));
                holder.iconLayout = ((RelativeLayout) convertView.findViewById(R.id.relative_video_icon));
                holder.durationText = ((TextView) convertView.findViewById(R.id.txtDuration));
                holder.transparentLayer = ((FrameLayout) convertView.findViewById(R.id.ll_transparent));
                holder.titleText = ((TextView) convertView.findViewById(R.id.tv_title));
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            holder.thumbnail.setId(position);
            holder.iconLayout.setId(position);
            holder.durationText.setId(position);
            holder.transparentLayer.setId(position);
            holder.titleText.setId(position);
            HashMap<String, String> item = this.items.get(position);
            // The duration is read for every row bind, through the activity's shared retriever.
            holder.durationText.setText("" + MediaUtils.getDuration(item.get("path"), VideosActivity.this.retriever));
            holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(this.thumbWidth), Math.round(this.thumbHeight)));
            holder.iconLayout.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(this.thumbWidth), Math.round(this.thumbHeight)));
            holder.transparentLayer.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(this.thumbWidth), Math.round(this.thumbHeight)));
            String imageName = item.get("image_name");
            // The title is the text before the first dot, so "trip.day1.mp4" shows "trip"; a name
            // without a dot shows whole.
            String[] nameParts = imageName.split("\\.");
            String extension = nameParts[(nameParts.length - 1)];
            try {
                holder.titleText.setText(nameParts[0]);
                // Glide shows the placeholder until the frame from the file is ready. Errors here
                // are swallowed, leaving the row without a title or thumbnail.
                Glide.with(this.activity).load(new File(item.get("path"))).placeholder(R.drawable.ic_action_broken).into(holder.thumbnail);
            } catch (Throwable ignored) {
            }
            return convertView;
        }
    }

    /**
     * Loads the folder's videos from the media store. onPreExecute starts a fresh list;
     * queryVideos fills and sorts it on a worker thread; showVideos binds it on the UI thread.
     */
    public class VideoLoadTask extends AsyncTask<String, Void, String> {

        public VideoLoadTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new list for the background query; the shown adapter keeps the old one until
            // showVideos binds the new one.
            VideosActivity.this.videoItems = new ArrayList();
        }

        @Override
        protected String doInBackground(String... params) {
            return queryVideos(params);
        }

        /**
         * Each row becomes one map built by MediaUtils.createImageMap from the path, bucket, raw
         * and formatted modification date, display size, size in KB and file name. The returned
         * string is not used.
         */
        protected String queryVideos(String... params) {
            // Only the external query's cursor is read; the internal query's cursor is closed at
            // once.
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] strArray = {"_data", "bucket_display_name", "date_modified"};
            // The folder name is passed as an argument so quotes in it cannot alter the query
            Cursor cursor = VideosActivity.this.getContentResolver().query(uri, strArray, "bucket_display_name = ?", new String[]{VideosActivity.this.folderName}, null);
            VideosActivity.this.getContentResolver().query(internalUri, strArray, "bucket_display_name = ?", new String[]{VideosActivity.this.folderName}, null).close();
            // Adds one map per returned row, in the order the media store returns them, before the
            // saved sort is applied.
            while (cursor.moveToNext()) {
                String imageLocation = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String folderNameP = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                String sizeType = "";


                File file = new File(imageLocation);
                // Sizes come from the file on disk, in bytes. For example, 3,145,728 bytes is 3072
                // KB, which is at least 1024, so it shows as 3.0 MB; 512,000 bytes stays 500 KB.
                // The unit suffix is only logged.
                float len = file.length();
                String itemName = file.getName();
                float fileSize1 = len / 1024;
                float displaySize = fileSize1;
                if (fileSize1 >= 1024) {
                    displaySize = fileSize1 / 1024;
                    sizeType = " MB";
                    Log.e("TAG", "onClick: File size : " + displaySize + sizeType);
                } else {
                    sizeType = " KB";
                    Log.e("TAG", "onClick: File size : " + fileSize1 + sizeType);
                }


                String dateValue = dateModified;
                // A null modification date becomes "" before formatting, so formatDate never
                // receives null.
                if (dateModified == null) {
                    dateValue = "";
                }
                String dateFormated = MediaUtils.formatDate(dateValue);
                // Both the display value and the KB value are passed, so sorting can compare sizes
                // in one unit whatever is shown.
                videoItems.add(MediaUtils.createImageMap(folderNameP, imageLocation, dateValue, dateFormated, displaySize, fileSize1, itemName));

            }
            // Closing the cursor here frees it before the sort runs.
            cursor.close();


            // Re-applies the saved order after every load. itemSortField means 1 name, 2 date, 3
            // size; itemSortOrder 1 is ascending, anything else descending.
            if (AppConfig.itemSortField == 1) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(VideosActivity.this.videoItems, new HashMapComparator("image_name", "asc"));
                } else {
                    Collections.sort(VideosActivity.this.videoItems, new HashMapComparator("image_name", "dsc"));
                }
            } else if (AppConfig.itemSortField == 2) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(VideosActivity.this.videoItems, new HashMapComparator("timestamp", "asc"));
                } else {
                    Collections.sort(VideosActivity.this.videoItems, new HashMapComparator("timestamp", "dsc"));
                }
            } else if (AppConfig.itemSortField == 3) {
                if (AppConfig.itemSortOrder == 1) {
                    Collections.sort(VideosActivity.this.videoItems, new Comparator() {
                        public int compare(Object first, Object second) {
                            return compareSizes((HashMap) first, (HashMap) second);
                        }

                        public int compareSizes(HashMap<String, String> first, HashMap<String, String> second) {
                            return Float.valueOf(first.get("size in KB")).compareTo(Float.valueOf(second.get("size in KB")));
                        }
                    });
                } else {
                    Collections.sort(VideosActivity.this.videoItems, new Comparator() {
                        public int compare(Object first, Object second) {
                            return compareSizes((HashMap) first, (HashMap) second);
                        }

                        public int compareSizes(HashMap<String, String> first, HashMap<String, String> second) {
                            return Float.valueOf(second.get("size in KB")).compareTo(Float.valueOf(first.get("size in KB")));
                        }
                    });
                }
            }

            // The result is unused; showVideos works from videoItems.
            return "";
        }

        /**
         * showVideos runs before the superclass call.
         */
        protected void onPostExecute(String result) {
            showVideos(result);
            super.onPostExecute(result);
        }

        /**
         * An empty folder closes the screen right away. Otherwise the grid is sized by the same
         * setting table as nextGroupClickItem, a new adapter and tap handler are bound, and the
         * wait dialog is dismissed one second later.
         */
        protected void showVideos(String result) {
            if (videoItems.size() == 0) {
                VideosActivity.this.hideWaitRunnable.run();
                VideosActivity.this.finish();
            } else {
                // Saves the current column setting back unchanged.
                AppConfig.screenWidth = VideosActivity.this.getResources().getDisplayMetrics().widthPixels;
                AppConfig.savePage2Setting(VideosActivity.this, AppConfig.gridPage2Key, AppConfig.columns);
                if (AppConfig.columns == 1) {
                    AppConfig.itemHeight = AppConfig.screenWidth;
                    AppConfig.itemWidth = AppConfig.screenWidth;
                    VideosActivity.this.gridView.setNumColumns(1);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 2) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 2;
                    AppConfig.itemWidth = AppConfig.screenWidth / 2;
                    VideosActivity.this.gridView.setNumColumns(2);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 3) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 2;
                    AppConfig.itemWidth = AppConfig.screenWidth / 1.8f;
                    VideosActivity.this.gridView.setNumColumns(2);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 4) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 3;
                    AppConfig.itemWidth = AppConfig.screenWidth / 3;
                    VideosActivity.this.gridView.setNumColumns(3);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 5) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 3;
                    AppConfig.itemWidth = AppConfig.screenWidth / 2.8f;
                    VideosActivity.this.gridView.setNumColumns(3);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                } else if (AppConfig.columns == 6) {
                    AppConfig.itemHeight = AppConfig.screenWidth / 4;
                    AppConfig.itemWidth = AppConfig.screenWidth / 3.8f;
                    VideosActivity.this.gridView.setNumColumns(4);
                    VideosActivity.this.gridView.setColumnWidth(GridView.AUTO_FIT);
                    VideosActivity.this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                }
                // This adapter's list is the videoItems just loaded.
                final VideoGridAdapter adapter = new VideoGridAdapter(VideosActivity.this, videoItems, AppConfig.itemHeight, AppConfig.itemWidth);
                VideosActivity.this.gridView.setAdapter(adapter);
                // Opens the tapped video in VideoPlayerActivity with the search text in
                // "et_search" and the path in "Video URL". Errors while launching are swallowed.
                VideosActivity.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<HashMap<String, String>> sp = videoItems;
                        // With search text present, the position refers to the list the grid
                        // shows; without it, to videoItems.
                        if (!VideosActivity.this.searchInput.getText().toString().trim().isEmpty()) {
                            sp = ((VideoGridAdapter) parent.getAdapter()).items;
                        }
                        VideosActivity.this.mainLayout.setVisibility(View.VISIBLE);
                        VideosActivity.this.searchLayout.setVisibility(View.GONE);
                        // The path is read before any ad shows, so a later list change cannot
                        // alter which video opens.
                        final String videoPath = sp.get(position).get("path");
                        try {
                            // When showInterstitial returns true, the player opens only once the
                            // ad is closed. After that, if onResume has run, the listener and ad
                            // are dropped and a new one is requested.
                            if (MainApplication.getInstance().showInterstitial()) {
                                MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        startActivity(new Intent(VideosActivity.this, VideoPlayerActivity.class).putExtra("et_search", VideosActivity.this.searchInput.getText().toString()).putExtra("Video URL", videoPath));
                                        if (resumed) {
                                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                                            MainApplication.getInstance().interstitialAd = null;
                                            MainApplication.getInstance().adRequest = null;
                                            MainApplication.getInstance().loadInterstitial();
                                        }
                                    }


                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        Log.e("adsinterstitial", "failed to load ads");
                                    }

                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        Log.e("adsinterstitial", "ads is loaded");
                                    }
                                });
                            } else {
                                // Without an interstitial the player opens immediately.
                                startActivity(new Intent(VideosActivity.this, VideoPlayerActivity.class).putExtra("et_search", VideosActivity.this.searchInput.getText().toString()).putExtra("Video URL", videoPath));
                            }
                        } catch (Throwable e) {

                        }

                    }
                });

                // The delay keeps the wait dialog up for one more second after the grid is bound.
                VideosActivity.this.handler.postDelayed(VideosActivity.this.hideWaitRunnable, 1000);

            }
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public class VideoViewHolder {
        ImageView thumbnail;
        TextView durationText;
        TextView titleText;

        FrameLayout transparentLayer;
        RelativeLayout iconLayout;

        public VideoViewHolder() {

        }
    }
}
