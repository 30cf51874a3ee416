/*
 * Shows one album's photos full screen in a swipeable pager and lets the user rename, delete,
 * share, set as, inspect, edit or slideshow the photo on screen. onCreate takes the shared list
 * AppConfig.dataPage2 and the album extras from the intent. bindViews then finds the views, and
 * setupViews builds the PhotoPagerAdapter, picks the start page and wires the listeners, so the
 * fields those two read must be set before they run. The photo actions use
 * viewPager.getCurrentItem() as an index into imageList. Rename, delete and the results returned
 * under request codes 0 and 2020 change that list in place, then refresh the adapter and the page
 * counters. Page transitions come from the effectTypes table selected by AppConfig.viewTypeA, and
 * interstitials from two ad libraries appear on page changes, on menu taps and around the
 * slideshow.
 */
package eagle.galleryplus.photogallery.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import eagle.galleryplus.photogallery.R;
import eagle.galleryplus.photogallery.view.AutoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.MediaUtils;
import unnamed.PermissionPrefs;
import unnamed.PhotoPagerAdapter;
import unnamed.SdCardAccess;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;

/**
 * One instance acts as the click listener for every top and bottom menu view and as the item
 * listener for the transition popup, so every tap is routed through onClick or onMenuItemClick
 * below.
 */
public class PhotoViewActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Log tag used by several of the log calls below; others pass the literal "TAG" directly.
     */
    public static String logTag = "TAG";
    /**
     * onCreate resets this to true; nothing else in this class changes it.
     */
    public static boolean toolbarVisible = true;
    AutoScrollViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    RelativeLayout relativeMain;
    RelativeLayout relativeMain2;
    LinearLayout backPressedLayout;
    LinearLayout llRename;
    LinearLayout llUseAs;
    LinearLayout llShare;
    LinearLayout llDelete;
    LinearLayout llInfo;
    LinearLayout llEffect;
    LinearLayout llAnimation;
    LinearLayout llSlideshow;
    RelativeLayout rlMain;
    /**
     * The request-code-0 branch of onActivityResult reads this as the file just produced and
     * builds a list entry from it. A null here ends that branch inside its try without changing
     * the list.
     */
    File tempFile;
    /**
     * currentFile and imageUri are set by the effect action from the current photo's path, just
     * before its length is checked.
     */
    File currentFile;
    String imagePath;
    Handler handler;
    /**
     * Filled in onCreate by splitting imagePath at the album name. pathPrefix keeps the text
     * before the name and pathSuffix the text right after it.
     */
    String[] pathParts;
    String pathPrefix = "";
    String pathSuffix = "";
    Uri imageUri;
    TextView currentImgText;
    /**
     * Static, so it can be reached without an instance of this activity. After any insert or
     * delete it is set to imageList.size(), not to the intent's count.
     */
    public static TextView totalImgText;
    boolean firstLoad = true;
    /**
     * Comes from the "total_image" extra, defaulting to 0, and is only used for the first counter
     * text in setupViews.
     */
    int totalImages = 0;
    /**
     * onCreate replaces this empty list with the AppConfig.dataPage2 reference itself. Every add,
     * remove and put made here therefore also changes that shared list. Each map describes one
     * photo by keys such as "path" and "timestamp".
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    String searchText = "";
    com.google.android.gms.ads.AdRequest adRequest;
    /**
     * topMenu and outBottomMenus are static so other code can toggle the chrome. The page listener
     * keeps the bottom bar in step with topMenu's visibility.
     */
    public static RelativeLayout topMenu;
    public static LinearLayout outBottomMenus;
    com.google.android.gms.ads.InterstitialAd adInterstitial;
    /**
     * The set of characters the input filter below refuses to let into a text field.
     */
    private String invalidChars = "/*!@#$%^&*\\\"{}_[]|\\\\?/<>,.:'';§£¥.";
    /**
     * An InputFilter runs on each edit with the inserted text as source. It can replace that text
     * or accept it unchanged.
     */
    private InputFilter invalidCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The test asks whether the whole inserted text occurs inside invalidChars. Typing "#"
            // is caught because "#" is in the set. Pasting "ab" is not caught, since "ab" is not a
            // substring of it.
            if (source != null && invalidChars.contains("" + source)) {
                // Returning an empty replacement drops the inserted text from the field.
                return "";
            }
            // Under the InputFilter contract, null keeps the inserted text as typed.
            return null;
        }
    };
    /**
     * True from onResume until onDestroy. The slideshow's ad-closed callback checks it before it
     * resets and reloads the shared interstitial.
     */
    private boolean isResumed = false;
    /**
     * Read from the "position" extra in onCreate, defaulting to 0.
     */
    int position = 0;

    /**
     * albumName comes from the "album_name" extra. It is used to split imagePath, to tag new list
     * entries and in the crop toast. It is also passed to the effect screen.
     */
    String albumName = "";
    String albumPath="";

    /**
     * Set false while the pager scrolls and true when the scroll state changes or a page is
     * selected, so it briefly turns false again during each swipe.
     */
    public static boolean showToolbar = true;

    /**
     * Shared by every instance and filled once by the static block. Each entry keeps only a class,
     * so every selection builds a new transformer object.
     */
    private static final ArrayList<EffectEntry> effectTypes = new ArrayList<>();

    static {
        // This order is the lookup table. Entry i holds the (i+1)th transformer, and both applyEffect and
        // ClickEffectItem read index AppConfig.viewTypeA - 1. Reordering changes which effect each
        // menu item and stored value selects.
        effectTypes.add(new EffectEntry(DefaultTransformer.class));
        effectTypes.add(new EffectEntry(AccordionTransformer.class));
        effectTypes.add(new EffectEntry(BackgroundToForegroundTransformer.class));
        effectTypes.add(new EffectEntry(CubeInTransformer.class));
        effectTypes.add(new EffectEntry(CubeOutTransformer.class));
        effectTypes.add(new EffectEntry(DepthPageTransformer.class));
        effectTypes.add(new EffectEntry(FlipHorizontalTransformer.class));
        effectTypes.add(new EffectEntry(FlipVerticalTransformer.class));
        effectTypes.add(new EffectEntry(ForegroundToBackgroundTransformer.class));
        effectTypes.add(new EffectEntry(RotateDownTransformer.class));
        effectTypes.add(new EffectEntry(RotateUpTransformer.class));
        effectTypes.add(new EffectEntry(ScaleInOutTransformer.class));
        effectTypes.add(new EffectEntry(StackTransformer.class));
        effectTypes.add(new EffectEntry(TabletTransformer.class));
        effectTypes.add(new EffectEntry(ZoomInTransformer.class));
        effectTypes.add(new EffectEntry(ZoomOutSlideTransformer.class));
        effectTypes.add(new EffectEntry(ZoomOutTranformer.class));
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. An id
     * missing from that layout leaves its field null, and setupViews would then throw on it.
     */
    private void bindViews() {
        relativeMain = (RelativeLayout) findViewById(R.id.relative_main);
        relativeMain2 = (RelativeLayout) findViewById(R.id.relative_main2);
        backPressedLayout = (LinearLayout) findViewById(R.id.iv_back_pressed);
        currentImgText = (TextView) findViewById(R.id.tv_current_img);
        totalImgText = (TextView) findViewById(R.id.tv_total_img);
        llRename = (LinearLayout) findViewById(R.id.ll_rename);
        llUseAs = (LinearLayout) findViewById(R.id.ll_useas);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        topMenu = (RelativeLayout) findViewById(R.id.relative_top_menu);
        outBottomMenus = (LinearLayout) findViewById(R.id.ll_out_bottom_menus);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        llEffect = (LinearLayout) findViewById(R.id.ll_effct);
        llAnimation = (LinearLayout) findViewById(R.id.ll_animation);
        llSlideshow = (LinearLayout) findViewById(R.id.ll_slideshow);
    }

    /**
     * Needs imageList, totalImages and the views already set. The adapter must be attached before
     * setCurrentItem is called, or the pager has no pages to move to.
     */
    private void setupViews() {
        Log.e("TAG", "initViews: ");

        // The first total comes from the intent extra. Later totals use imageList.size().
        totalImgText.setText("" + totalImages);
        // Installs the transformer saved in AppConfig.viewTypeA before the first pages are laid
        // out.
        applyEffect();

        // The adapter is given the same list object that rename, delete and insert change later,
        // so notifyDataSetChanged is enough for edits in place.
        pagerAdapter = new PhotoPagerAdapter(this, imageList);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // With the "avairy" extra the pager opens on the first photo and the current-page text is
        // left as the layout set it. Otherwise it opens at AppConfig.loadCount and shows that
        // index plus one.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("avairy")) {
            viewPager.setCurrentItem(0);
        } else {
            // AppConfig.loadCount is a zero-based page index. For example, 4 opens the fifth photo
            // and the counter reads "5".
            viewPager.setCurrentItem(AppConfig.loadCount);
            currentImgText.setText("" + (AppConfig.loadCount + 1));
        }
        topMenu.setOnClickListener(this);
        // This 200 ms swipe duration applies to manual paging. startSlideshow later raises it to
        // 700 ms.
        viewPager.setDurationScroll(200);
        backPressedLayout.setOnClickListener(this);
        llRename.setOnClickListener(this);
        llUseAs.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llInfo.setOnClickListener(this);
        llEffect.setOnClickListener(this);
        llAnimation.setOnClickListener(this);
        llSlideshow.setOnClickListener(this);

        // The listener updates the showToolbar flag, the menu bars, the page counter and the ad
        // counter as the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires on every change of scroll state, including the return to idle, so the flag
                // goes back to true after a drag.
                showToolbar = true;
                Log.e("TAG", "onPageScrollStateChanged: showToolbar: " + showToolbar);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", "onPageScrolled");
                // Called repeatedly during a swipe, so the flag stays false for as long as the
                // page moves.
                showToolbar = false;
                Log.e("TAG", "onPageScrolled: position: showToolbar: " + showToolbar);
                // Visibility is never flipped here. The bottom bar is just made to match the top
                // menu: both visible if the top is visible, otherwise both gone.
                if (topMenu.getVisibility() == View.VISIBLE) {
                    topMenu.setVisibility(View.VISIBLE);
                    outBottomMenus.setVisibility(View.VISIBLE);
                } else {
                    topMenu.setVisibility(View.GONE);
                    outBottomMenus.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // an interstitial is requested after every few page changes
                if (adCounter == 8) {
                    // The Facebook interstitial is requested here. It only appears if it finishes
                    // loading, inside showInterstitialAd.
                    showInterstitialAd();
                    // The counter is reset to 1 and then the increment below makes it 2. The first
                    // ad therefore comes on the 8th selection and the later ones on every 7th: 2
                    // climbs back to 8 after six more selections.
                    adCounter = 1;
                }
                adCounter++;

                showToolbar = true;
                Log.e("TAG", "onPageSelected: position: showToolbar: " + showToolbar);

                // position is zero-based, so the visible counter adds one. Selecting index 0 shows
                // "1".
                currentImgText.setText("" + (position + 1));
            }
        });
    }

    /**
     * Starts at 1 and is changed only in onPageSelected, where it cycles between 2 and 8.
     */
    int adCounter = 1;

    /**
     * Opens the system folder picker with write grant under request code 20. onActivityResult
     * checks that the chosen tree is a root and calls this again if it is not.
     */
    @SuppressLint("WrongConstant")
    public static void requestTreeAccess(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 20);
    }

    /**
     * Fills the detail sheet from the current list entry and from the file on disk. Any exception
     * or error in the whole method is caught and ends it quietly, possibly after the sheet is
     * already showing.
     */
    private void showPhotoInfoDialog() {
        try {
            // A bottom sheet dialog, stretched to full width and given a transparent window
            // background so the layout's own background shows.
            final Dialog dialog = new android.support.design.widget.BottomSheetDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_photodetail);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
            TextView tvPath = (TextView) dialog.findViewById(R.id.tv_path);
            TextView tvSize = (TextView) dialog.findViewById(R.id.tv_size);
            TextView tvResolution = (TextView) dialog.findViewById(R.id.tv_resolution);
            TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);
            ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
            // The current pager index selects the list entry, so the sheet always describes the
            // photo on screen.
            String photoPath = imageList.get(viewPager.getCurrentItem()).get("path");
            File photoFile = new File(photoPath);
            // Bytes are divided by 1024 as a float. For example, 2,621,440 bytes gives 2560.0 KB,
            // which passes the test below and becomes 2.5 MB.
            float size = (float) photoFile.length() / 1024;
            String fileSize = "0";

            float size2;
            // At 1024 KB and above the value is shown in MB. Below that it stays in KB with its
            // fraction, such as 512.5 KB.
            if (size >= 1024) {
                size2 = size / 1024;
                fileSize = size2 + " MB";
                Log.e("TAG", "onClick: File size : " + size2 + " MB");
            } else {
                fileSize = size + " KB";
                Log.e("TAG", "onClick: File size : " + size + " KB");
            }

            // If the file has no width or length tags, or reading them throws, both stay empty and
            // the sheet shows just " x ".
            String strImageWidth = "";
            String strImageHeight = "";
            try {
                ExifInterface exif = new ExifInterface(photoPath);
                if (exif == null) {
                    strImageWidth = "";
                    strImageHeight = "";
                } else {
                    // getAttribute returns null for an absent tag, so each value is only copied
                    // when present.
                    if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null) {
                        strImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                    }
                    if (exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) {
                        strImageHeight = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "openDialog: Exception: " + e);
            }

            tvName.setText("" + photoFile.getName());
            tvPath.setText("" + photoPath);
            tvSize.setText("" + fileSize);
            tvResolution.setText("" + strImageWidth + " x " + strImageHeight);
            // The entry's "timestamp" string is passed to MediaUtils.formatDate. Entries added in
            // onActivityResult store it in seconds.
            tvDate.setText("" + MediaUtils.formatDate(imageList.get(viewPager.getCurrentItem()).get("timestamp")));

            // The close icon is the only control in the sheet. Tapping outside or pressing back
            // also dismisses it, because it is cancelable.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Shows a full-width rename dialog for the current photo. The user edits only the base name:
     * the folder and the extension are shown apart and kept.
     */
    private void showRenameDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_photorename);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.setCancelable(true);
            // Touches outside don't close this dialog, so a half-typed name is not lost; back and
            // Cancel still do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            TextView tvPath = (TextView) dialog.findViewById(R.id.tv_path);
            TextView tvExt = (TextView) dialog.findViewById(R.id.tv_ext);
            final EditText edtRename = (EditText) dialog.findViewById(R.id.et_rename);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);

            // The file is captured when the dialog opens. Both the rename and the later list
            // update use it, together with the pager index current at tap time.
            final File photoFile = new File(imageList.get(viewPager.getCurrentItem()).get("path").toString());

            // The name is split on every dot; the first piece is taken as the base name and the
            // last as the extension. For "IMG.2020.jpg" that gives "IMG" and "jpg". A name with no
            // dot, such as "photo", gives "photo" for both.
            String[] extensionname = photoFile.getName().split("\\.");
            final Object filename = extensionname[0];
            final Object fileExtension = extensionname[extensionname.length - 1];
            edtRename.setText("" + filename);
            // Puts the cursor at the end of the prefilled name.
            edtRename.setSelection(edtRename.getText().length());
            tvPath.setText(photoFile.getParent());
            tvExt.setText(fileExtension.toString());

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "onClick: position: " + viewPager.getCurrentItem());
                    // The character class also contains ".", so a new base name can never add a
                    // dot of its own.
                    Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*%!]");
                    String fileNewName = edtRename.getText().toString().trim();
                    // Three checks must all pass: the trimmed name is not empty, has no listed
                    // character and is at most 30 characters. For example, "Beach day" passes,
                    // while "a/b" and a 31-character name are refused.
                    if (!fileNewName.isEmpty() && !pattern.matcher(fileNewName).find() && fileNewName.length() <= 30) {
                        File file = new File(photoFile.getParent(), photoFile.getName());
                        // The new file stays in the same folder and keeps the old extension. Base
                        // "Beach" with extension "jpg" gives "Beach.jpg".
                        File newFileName = new File(photoFile.getParent(), fileNewName + "." + fileExtension);
                        // An unchanged name points at the photo itself and so stops here too. Past
                        // this check the new and old names normally differ.
                        if (newFileName.exists()) {
                            Toast.makeText(PhotoViewActivity.this, "Name Already Exist! try again..", Toast.LENGTH_SHORT).show();
                        } else if (!photoFile.renameTo(newFileName)) {
                            // The file system refused; the photo keeps its name and path.
                            Toast.makeText(PhotoViewActivity.this, "Rename Failed! try again..", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!newFileName.getName().contentEquals(photoFile.getName())) {
                                try {
                                    // fdelete holds the photo's old path. After a successful
                                    // renameTo nothing is normally left there, and the scans below
                                    // let the media store forget the old path.
                                    File fdelete = new File(imageList.get(viewPager.getCurrentItem()).get("path").toString());
                                    if (fdelete.exists()) {
                                        fdelete.delete();
                                    }
                                    Uri fileUri = Uri.fromFile(fdelete);
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(fileUri);
                                    // Both a scan broadcast and a MediaScannerConnection scan are
                                    // issued for the old path. Failures in either are caught and
                                    // ignored, so they never block the list update below.
                                    sendBroadcast(mediaScanIntent);
                                    MediaScannerConnection.scanFile(PhotoViewActivity.this, new String[]{"" + fdelete}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.e(logTag, "onScanCompleted: ");
                                        }
                                    });
                                } catch (Throwable e) {
                                }
                            }

                            // Only the "path" key of the entry is replaced. "image_name" and the
                            // other keys keep their old values.
                            imageList.get(viewPager.getCurrentItem()).put("path", newFileName.toString());
                            pagerAdapter.notifyDataSetChanged();
                            // Marks the album item cache as stale after the rename.
                            AppConfig.albumItemsLoaded = false;

                            try {
                                // Scans the new path so the media store records the file under its
                                // new name.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newFileName.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.e("TAG", "onScanCompleted: ");
                                    }
                                });
                            } catch (Throwable e) {
                            }

                            Log.e("TAG", "onClick: rename: " + newFileName);
                            Toast.makeText(PhotoViewActivity.this, "Rename Image Successfully", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(PhotoViewActivity.this, "Please Enter Valid Name!", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (Throwable e) {
        }
    }

    /**
     * Each run moves the pager forward by one page and posts itself again 2000 ms later. Once
     * posted, it repeats until it is removed from the handler.
     */
    private Runnable slideshowTask = new Runnable() {

        @Override
        public void run() {
            Log.e(logTag, "run: timedTask: imageList size >> " + imageList.size());
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            pagerAdapter.notifyDataSetChanged();
            // handler is created in onCreate, so this runnable must not run before onCreate.
            handler.postDelayed(slideshowTask, 2000);
        }
    };

    /**
     * Set to false in onCreate and to true in startSlideshow.
     */
    boolean slideshowRunning = false;

    /**
     * Hands paging to AutoScrollViewPager's own timer rather than the handler. It also hides both
     * menu bars so only the photo shows.
     */
    private void startSlideshow() {
        Log.e(logTag, "onClick sliding: imageList size >> " + imageList.size());
        pagerAdapter.notifyDataSetChanged();
        viewPager.startAutoScroll();
        // One page every 2000 ms. With cycling on, the pager wraps from the last photo back to the
        // first.
        viewPager.setInterval(2000);
        viewPager.setCycle(true);
        // A touch by the user stops the automatic paging.
        viewPager.setStopScrollWhenTouch(true);
        // Slower 700 ms page moves for the slideshow; setupViews uses 200 ms for manual swipes.
        viewPager.setDurationScroll(700);
        outBottomMenus.setVisibility(View.GONE);
        topMenu.setVisibility(View.GONE);
        slideshowRunning = true;
    }

    /**
     * Maps AppConfig.viewTypeA, from 1 to 17, to the transformer at index viewTypeA - 1. For
     * example, 6 gives DepthPageTransformer. Any other value leaves the pager's current
     * transformer unchanged.
     */
    private void applyEffect() {
        if (AppConfig.viewTypeA == 1) {
            try {
                // newInstance needs a public no-argument constructor. Any failure is rethrown
                // unchecked, so it ends the calling lifecycle method instead of being ignored.
                viewPager.setPageTransformer(true, effectTypes.get(0).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 2) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(1).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 3) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(2).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 4) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(3).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 5) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(4).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 6) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(5).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 7) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(6).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 8) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(7).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 9) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(8).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 10) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(9).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 11) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(10).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 12) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(11).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 13) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(12).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 14) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(13).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 15) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(14).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 16) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(15).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else if (AppConfig.viewTypeA == 17) {
            try {
                viewPager.setPageTransformer(true, effectTypes.get(16).effectClass.newInstance());
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Maps a transition menu item to its number and entry. It checks the item, stores the number
     * in AppConfig.viewTypeA so applyEffect restores it the next time the screen opens, and
     * applies the transformer at once.
     */
    public void ClickEffectItem(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.it_effect_1: {
                // Marks the tapped item checked so the menu reflects the choice.
                item.setChecked(true);
                // The same number the popup reads back to pre-check its item in the animation
                // branch of onClick.
                AppConfig.viewTypeA = 1;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(0).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_2: {
                item.setChecked(true);
                AppConfig.viewTypeA = 2;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(1).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_3: {
                item.setChecked(true);
                AppConfig.viewTypeA = 3;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(2).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_4: {
                item.setChecked(true);
                AppConfig.viewTypeA = 4;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(3).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_5: {
                item.setChecked(true);
                AppConfig.viewTypeA = 5;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(4).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_6: {
                item.setChecked(true);
                AppConfig.viewTypeA = 6;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(5).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_7: {
                item.setChecked(true);
                AppConfig.viewTypeA = 7;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(6).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_8: {
                item.setChecked(true);
                AppConfig.viewTypeA = 8;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(7).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_9: {
                item.setChecked(true);
                AppConfig.viewTypeA = 9;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(8).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_10: {
                item.setChecked(true);
                AppConfig.viewTypeA = 10;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(9).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_11: {
                item.setChecked(true);
                AppConfig.viewTypeA = 11;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(10).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_12: {
                item.setChecked(true);
                AppConfig.viewTypeA = 12;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(11).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_13: {
                item.setChecked(true);
                AppConfig.viewTypeA = 13;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(12).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_14: {
                item.setChecked(true);
                AppConfig.viewTypeA = 14;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(13).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_15: {
                item.setChecked(true);
                AppConfig.viewTypeA = 15;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(14).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_16: {
                item.setChecked(true);
                AppConfig.viewTypeA = 16;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(15).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
            case R.id.it_effect_17: {
                item.setChecked(true);
                AppConfig.viewTypeA = 17;
                try {
                    viewPager.setPageTransformer(true, effectTypes.get(16).effectClass.newInstance());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
                break;
            }
        }
    }

    /**
     * Handles three request codes: 0 inserts a new file at the front of the list, 20 stores the
     * chosen SD card tree, and 2020 inserts the file returned by the effect screen. Any other
     * result code than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == android.app.Activity.RESULT_OK) {
            // The new file is announced to the media scanner, described as a map like the ones
            // already in the list, and shown as page one.
            if (requestCode == 0) {
                AppConfig.albumItemsLoaded = false;

                try {
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{tempFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("TAG", "onScanCompleted: crop image");
                        }
                    });

                    String[] extensionname = tempFile.getName().split("\\.");
                    Object fileExtension = extensionname[extensionname.length - 1];

                    int pos = tempFile.getPath().split("\\/").length;
                    // The toast names albumName, the album this screen was opened for.
                    Toast.makeText(getApplicationContext(), "Crop image saved to " + albumName + " folder", Toast.LENGTH_SHORT).show();
                    AppConfig.albumItemsLoaded = false;
                    // Clears both the album item flag and the photo album flag, since a new file
                    // changes both listings.
                    AppConfig.photoAlbumsLoaded = false;

                    // Uses the same KB/MB rule as the info sheet. A 300 KB file gives "300.0 KB".
                    float size = (float) tempFile.length() / 1024;
                    String fileSize = "0";
                    float size2;
                    if (size >= 1024) {
                        size2 = size / 1024;
                        fileSize = size2 + " MB";
                        Log.e("TAG", "onClick: File size : " + size2 + " MB");
                    } else {
                        fileSize = size + " KB";
                        Log.e("TAG", "onClick: File size : " + size + " KB");
                    }

                    String strImageWidth = "";
                    String strImageHeight = "";
                    try {
                        ExifInterface exif = new ExifInterface(tempFile.getPath());
                        if (exif != null) {
                            if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null) {
                                strImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                            }
                            if (exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) {
                                strImageHeight = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    // File.lastModified is in milliseconds, and dividing by 1000 stores whole
                    // seconds. For example, 1234567 ms becomes "1234".
                    String timestamp = String.valueOf(tempFile.lastModified() / 1000);
                    String imgResolution = strImageWidth + " x " + strImageHeight;
                    String imgSizeKb = fileSize;
                    HashMap<String, String> map = new HashMap<>();

                    map.put("path", tempFile.getPath());
                    map.put("image_name", tempFile.getName());
                    map.put("album_name", albumName);
                    // Despite the key names, "size" holds the resolution text and "size in KB"
                    // holds the size string, which may be in MB.
                    map.put("size", imgResolution);
                    map.put("size in KB", imgSizeKb);
                    map.put("date", MediaUtils.formatDate(timestamp));
                    map.put("timestamp", timestamp);

                    // Inserting at index 0 shifts every other photo one place later, so the old
                    // page indices no longer match.
                    imageList.add(0, map);

                    // A new adapter is attached so the pager rebuilds all pages from the shifted
                    // list instead of reusing pages tied to old positions.
                    pagerAdapter = new PhotoPagerAdapter(PhotoViewActivity.this, imageList);
                    viewPager.setAdapter(pagerAdapter);

                    Log.e(logTag, "onActivityResult: crop:: imageList size:: " + imageList.size());
                    pagerAdapter.notifyDataSetChanged();
                    // The counters are rewritten by hand: total is the new list size and current
                    // is 1, to match setCurrentItem(0).
                    totalImgText.setText("" + imageList.size());
                    viewPager.setCurrentItem(0);
                    currentImgText.setText("" + (1));

                } catch (Throwable e) {
                }
            }
            // Request 20 comes from requestTreeAccess. It is handled only when the result carries
            // data with a tree URI.
            if (resultCode == android.app.Activity.RESULT_OK && requestCode == 20 && data != null) {
                Uri uri = data.getData();
                try {
                    // Only the root of a volume is accepted. The grant is recorded in
                    // PermissionPrefs and the URI is kept through SdCardAccess.
                    if (SdCardAccess.isRootUri(data.getData())) {
                        PermissionPrefs.markPermissionGranted(this);
                        SdCardAccess.persistTreeUri(this, uri);
                        Toast.makeText(this, "Please Give SD Card Permission", Toast.LENGTH_SHORT).show();
                        // The returns end handling here so the 2020 branch below is never reached
                        // for this request.
                        return;
                    } else {
                        Toast.makeText(this, "Did not select root, Please select root of SD Card", Toast.LENGTH_SHORT).show();
                        // A non-root pick opens the picker again right away, so the user keeps
                        // being asked until a root is chosen or the picker is cancelled.
                        requestTreeAccess(this);
                        return;
                    }
                } catch (Throwable e) {
                }
            }
            // Request 2020 is the return from PhotoEffectActivity. The result intent must carry a
            // "File" extra with the saved path; a missing intent or extra throws here, since this
            // branch has no try.
            if (requestCode == 2020) {

                String Path = data.getStringExtra("File");
                Log.e("TAG", "onActivityResult: " + Path);
                File file = new File(Path);

                String[] extensionname = file.getName().split("\\.");
                Object fileExtension = extensionname[extensionname.length - 1];
                int pos = file.getPath().split("\\/").length;

                // From here on, the steps match the request-0 branch: flags, size text, EXIF
                // resolution, a map with the same keys, insertion at index 0 and a rebuilt
                // adapter.
                AppConfig.albumItemsLoaded = false;
                AppConfig.photoAlbumsLoaded = false;
                float size1 = (float) file.length() / 1024;
                String fileSize1 = "0";
                float size2;
                if (size1 >= 1024) {
                    size2 = size1 / 1024;
                    fileSize1 = size2 + " MB";
                    Log.e("TAG", "onClick: File size : " + size2 + " MB");
                } else {
                    fileSize1 = size1 + " KB";
                    Log.e("TAG", "onClick: File size : " + size1 + " KB");
                }

                String strImageWidth1 = "";
                String strImageHeight1 = "";
                try {
                    ExifInterface exif = new ExifInterface(file.getPath());
                    if (exif != null) {
                        if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null) {
                            strImageWidth1 = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                        }
                        if (exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) {
                            strImageHeight1 = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                        }
                    }
                } catch (Throwable e) {
                }

                // The timestamp is in seconds, like the one in the request-0 branch, so formatDate
                // gets the same unit for both.
                String timestamp1 = String.valueOf(file.lastModified() / 1000);
                String imgResolution = strImageWidth1 + " x " + strImageHeight1;
                String imgSizeKb = fileSize1;
                HashMap<String, String> map = new HashMap<>();

                map.put("path", file.getPath());
                map.put("image_name", file.getName());
                map.put("album_name", albumName);
                map.put("size", imgResolution);
                map.put("size in KB", imgSizeKb);
                map.put("date", MediaUtils.formatDate(timestamp1));
                map.put("timestamp", timestamp1);

                // The edited file goes in front of the original, which stays in the list one place
                // later.
                imageList.add(0, map);

                pagerAdapter = new PhotoPagerAdapter(PhotoViewActivity.this, imageList);
                viewPager.setAdapter(pagerAdapter);

                Log.e(logTag, "onActivityResult: edit:: imageList size:: " + imageList.size());
                pagerAdapter.notifyDataSetChanged();
                totalImgText.setText("" + imageList.size());
                viewPager.setCurrentItem(0);
                currentImgText.setText("" + (1));
            }
        }
    }

    /**
     * The adapter is refreshed and the activity finishes without calling super, so back always
     * closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        pagerAdapter.notifyDataSetChanged();
        finish();
    }

    /**
     * Dispatches on the tapped view's id. Each photo action reads the current pager index at tap
     * time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_pressed:
                finish();
                break;
            case R.id.ll_info:
                showPhotoInfoDialog();
                break;
            // Opens PhotoEffectActivity for the current photo. It first shows an interstitial and
            // refuses gif files and empty files.
            case R.id.ll_effct: {
                showInterstitialAd();
                // Saves the current index in AppConfig.viewMode before leaving; onCreate resets it
                // to 0.
                AppConfig.viewMode = viewPager.getCurrentItem();
                String photoPath = imageList.get(viewPager.getCurrentItem()).get("path").toString();

                // The whole path is split on dots, so the "extension" is the text after the last
                // dot anywhere in the path. For "/sd/my.album/photo" that is "album/photo".
                String[] extensioName = photoPath.split("\\.");
                Object fileExtension = extensioName[extensioName.length - 1];
                try {
                    // The comparison is exact, so only a path ending in lowercase "gif" is turned
                    // away.
                    if (fileExtension.equals("gif")) {
                        Toast.makeText(getApplicationContext(), "Effects isn't supported for this image", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        currentFile = new File(photoPath);
                        imageUri = Uri.fromFile(currentFile);
                        try {
                            // The length goes into the float field fileLength. If reading it
                            // throws, the value from an earlier run is kept.
                            fileLength = currentFile.length();
                        } catch (Throwable e) {
                            Log.e(logTag, "ll_effct: Exception: " + e);
                        }
                        // A zero-length file gets a toast and the effect screen is not opened.
                        if (fileLength == 0) {
                            Toast.makeText(this, "This file is corrupted and cannot be opened!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The effect screen gets the path under "Image Path" and the album under
                        // "Album Name". Its result comes back as request 2020.
                        Intent intent = new Intent(this, PhotoEffectActivity.class);
                        intent.putExtra("Image Path", photoPath);
                        intent.putExtra("Album Name", albumName);
                        startActivityForResult(intent, 2020);
                    }
                } catch (Throwable e) {
                }

                break;
            }
            case R.id.ll_delete:
                // The path and the index are captured when Delete is tapped, before the
                // confirmation dialog opens.
                final String finalPath1 = imageList.get(viewPager.getCurrentItem()).get("path").toString();
                final int positionDel = viewPager.getCurrentItem();
                new AlertDialog.Builder(this).setTitle("Delete").setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the media store row whose DATA column equals the
                                // captured path.
                                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{finalPath1});
                                Toast.makeText(PhotoViewActivity.this, "Photo deleted successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();

                                // Both cache flags are cleared because the album listings have
                                // changed.
                                AppConfig.albumItemsLoaded = false;
                                AppConfig.photoAlbumsLoaded = false;

                                // Removes the entry at the pager's index at confirmation time and
                                // then attaches a new adapter. Later pages shift down by one, so
                                // the old adapter's positions would no longer match.
                                imageList.remove(viewPager.getCurrentItem());
                                pagerAdapter = new PhotoPagerAdapter(PhotoViewActivity.this, imageList);
                                viewPager.setAdapter(pagerAdapter);
                                Log.e(logTag, "ivDelete:: imageList size:: " + imageList.size());
                                pagerAdapter.notifyDataSetChanged();
                                // An empty list closes the screen. Otherwise the pager returns to
                                // the deleted index, which now holds the next photo.
                                if (imageList.size() != 0) {
                                    totalImgText.setText("" + imageList.size());
                                    viewPager.setCurrentItem(positionDel);
                                    // Deleting the last photo makes positionDel equal to the new
                                    // size. For example, with 5 photos, deleting index 4 leaves
                                    // size 4, so the counter shows "4". Deleting index 2 of 5
                                    // instead shows "3".
                                    if (positionDel + 1 > imageList.size()) {
                                        currentImgText.setText("" + (positionDel));
                                    } else {
                                        currentImgText.setText("" + (positionDel + 1));
                                    }
                                } else {
                                    finish();
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.ll_useas:
                // Sends the current file to a chooser of apps that accept ACTION_ATTACH_DATA with
                // an image type, such as wallpaper or contact photo pickers.
                File file = new File(imageList.get(viewPager.getCurrentItem()).get("path").toString());
                try {
                    Intent wall = new Intent(Intent.ACTION_ATTACH_DATA);
                    wall.addCategory(Intent.CATEGORY_DEFAULT);
                    wall.setDataAndType(Uri.fromFile(file), "image/*");
                    wall.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(wall, "Set as:"));
                } catch (Throwable e) {
                }
                break;
            case R.id.ll_share: {
                try {
                    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                    // with the package name plus ".provider" covers this path. The catch below
                    // turns that into a toast.
                    Uri apkURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imageList.get(viewPager.getCurrentItem()).get("path").toString()));
                    Log.e(logTag, "onClick: ll_share uri::>>>>> " + apkURI);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Gallery");
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
                    // Grants the receiving app read access to the content URI for this share.
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sharingIntent, "Constant Image"));
                } catch (Throwable e) {
                    Toast.makeText(PhotoViewActivity.this, "Unable to share this image!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ll_rename:
                showRenameDialog();
                break;
            case R.id.ll_slideshow: {

                // Makes the window full screen and hides the navigation bar before the slideshow
                // starts.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                getWindow().findViewById(android.R.id.content).requestLayout();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    // When MainApplication.showInterstitial() returns true, the slideshow is
                    // deferred until that ad closes. Otherwise it starts right away.
                    if (MainApplication.getInstance().showInterstitial()) {
                        // the slideshow starts once the interstitial has been closed
                        MainApplication.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                                                   @Override
                                                                                   public void onAdClosed() {
                                                                                       super.onAdClosed();
                                                                                       // The slideshow starts from the ad-closed callback,
                                                                                       // so it begins only after the ad has gone.
                                                                                       startSlideshow();
                                                                                       // Only while the activity is resumed is the shared
                                                                                       // ad object cleared and a new one loaded; a listener
                                                                                       // that still referred to this screen would otherwise
                                                                                       // stay on it.
                                                                                       if (isResumed) {
                                                                                           MainApplication.getInstance().interstitialAd.setAdListener(null);
                                                                                           MainApplication.getInstance().interstitialAd = null;
                                                                                           MainApplication.getInstance().adRequest = null;
                                                                                           MainApplication.getInstance().loadInterstitial();
                                                                                       }
                                                                                   }

                                                                                   @Override
                                                                                   public void onAdFailedToLoad(int i) {
                                                                                       super.onAdFailedToLoad(i);
                                                                                       Log.e("adsinterstitial", "failed to load ads");
                                                                                   }

                                                                                   @Override
                                                                                   public void onAdLoaded() {
                                                                                       super.onAdLoaded();
                                                                                       Log.e("adsinterstitial", "ads is loaded");
                                                                                   }
                                                                               }
                        );
                    } else {
                        // With no interstitial to show, the slideshow starts at once.
                        startSlideshow();
                    }
                } catch (Throwable e) {

                }
                break;
            }
            // Shows an interstitial, then opens the transition menu anchored on the tapped view
            // with the current AppConfig.viewTypeA item checked.
            case R.id.ll_animation: {
                showInterstitialAd();
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater = popup.getMenuInflater();
                // The menu's item ids are the ones ClickEffectItem switches on.
                inflater.inflate(R.menu.pager_effects, popup.getMenu());
                Log.e("TAG", "onClick: ll_animation: Sliding_Effect: " + AppConfig.viewTypeA);
                // Each value from 1 to 17 checks the item with the same number. Any other value
                // leaves all items unchecked.
                if (AppConfig.viewTypeA == 1) {
                    popup.getMenu().findItem(R.id.it_effect_1).setChecked(true);
                } else if (AppConfig.viewTypeA == 2) {
                    popup.getMenu().findItem(R.id.it_effect_2).setChecked(true);
                } else if (AppConfig.viewTypeA == 3) {
                    popup.getMenu().findItem(R.id.it_effect_3).setChecked(true);
                } else if (AppConfig.viewTypeA == 4) {
                    popup.getMenu().findItem(R.id.it_effect_4).setChecked(true);
                } else if (AppConfig.viewTypeA == 5) {
                    popup.getMenu().findItem(R.id.it_effect_5).setChecked(true);
                } else if (AppConfig.viewTypeA == 6) {
                    popup.getMenu().findItem(R.id.it_effect_6).setChecked(true);
                } else if (AppConfig.viewTypeA == 7) {
                    popup.getMenu().findItem(R.id.it_effect_7).setChecked(true);
                } else if (AppConfig.viewTypeA == 8) {
                    popup.getMenu().findItem(R.id.it_effect_8).setChecked(true);
                } else if (AppConfig.viewTypeA == 9) {
                    popup.getMenu().findItem(R.id.it_effect_9).setChecked(true);
                } else if (AppConfig.viewTypeA == 10) {
                    popup.getMenu().findItem(R.id.it_effect_10).setChecked(true);
                } else if (AppConfig.viewTypeA == 11) {
                    popup.getMenu().findItem(R.id.it_effect_11).setChecked(true);
                } else if (AppConfig.viewTypeA == 12) {
                    popup.getMenu().findItem(R.id.it_effect_12).setChecked(true);
                } else if (AppConfig.viewTypeA == 13) {
                    popup.getMenu().findItem(R.id.it_effect_13).setChecked(true);
                } else if (AppConfig.viewTypeA == 14) {
                    popup.getMenu().findItem(R.id.it_effect_14).setChecked(true);
                } else if (AppConfig.viewTypeA == 15) {
                    popup.getMenu().findItem(R.id.it_effect_15).setChecked(true);
                } else if (AppConfig.viewTypeA == 16) {
                    popup.getMenu().findItem(R.id.it_effect_16).setChecked(true);
                } else if (AppConfig.viewTypeA == 17) {
                    popup.getMenu().findItem(R.id.it_effect_17).setChecked(true);
                }
                // Item clicks in this popup go to onMenuItemClick below.
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return true;
    }

    /**
     * Builds a new Facebook interstitial on every call and shows it once it has loaded. A failed
     * load shows nothing, because every other callback is empty.
     */
    private void showInterstitialAd() {
        // The placement id is read from the fb_interstitial string resource.
        final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The isAdLoaded check means show is only called on an ad that has finished
                // loading.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous, so this method returns before the ad appears.
        interstitialAd.loadAd();
    }

    /**
     * Refreshes the pages when returning to this screen and asks MainApplication to load its
     * interstitial if one is not loaded yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        Log.e(logTag, "onResume: PhotoViewActivity");
        // Redraws pages from imageList, which other screens may have changed while this one was
        // paused.
        pagerAdapter.notifyDataSetChanged();
        if (!MainApplication.getInstance().isInterstitialLoaded()) {
            MainApplication.getInstance().loadInterstitial();
        }
    }

    /**
     * Holds the size in bytes of the file last opened for effects; the effect branch tests it
     * against 0.
     */
    float fileLength = 0;

    /**
     * Reads the intent and the shared state, then builds the views. The steps run in a fixed
     * order: imageList, totalImages and the split fields must be set before bindViews and
     * setupViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        slideshowRunning = false;

        firstLoad = true;
        handler = new Handler();
        // An AdMob interstitial and request are prepared with the admob_interstitial unit id from
        // resources.
        adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        showToolbar = true;
        toolbarVisible = true;
        // Resets the refresh flag and viewMode for this screen.
        AppConfig.isRefreshing = false;
        AppConfig.viewMode = 0;
        // Uses the shared list prepared by the caller rather than a copy. Edits here are visible
        // wherever AppConfig.dataPage2 is read.
        imageList = AppConfig.dataPage2;
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        // searchText is read from the "et_search" extra. It must be present, because isEmpty is
        // called on it below.
        searchText = intent.getStringExtra("et_search");
        albumName = intent.getStringExtra("album_name");
        albumPath = intent.getStringExtra("album_path");
        totalImages = intent.getIntExtra("total_image", 0);
        position = intent.getIntExtra("position", 0);
        Log.e("TAG", "PhotoViewActivity: image path: " + imagePath);
        Log.e(logTag, "onCreate: et_search: " + searchText);

        // A non-empty search text is copied to AppConfig.query; an empty one leaves the query as
        // it was.
        if (!searchText.isEmpty()) {
            AppConfig.query = searchText;
        }

        // The album name is quoted, so "(", "+" and the like in it are plain text. pathParts[1]
        // needs the album name to occur in imagePath with text after it. For "/sdcard/Pics/a.jpg"
        // and album "Pics" the parts are "/sdcard/" and "/a.jpg". A path that lacks the name
        // yields one part, and index 1 then throws.
        pathParts = imagePath.split(Pattern.quote(albumName));
        pathPrefix = pathParts[0];
        pathSuffix = pathParts[1];
        Log.e("TAG", "onCreate: path:: " + pathPrefix + " :: " + pathSuffix);

        // bindViews must come before setupViews, because setupViews uses every view field
        // bindViews sets.
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the slideshow's ad-closed callback from reloading the shared
        // interstitial for this destroyed screen.
        isResumed = false;
    }

    /**
     * Pairs a transformer class with its simple class name. The transformer is only built when an
     * effect is applied.
     */
    private static final class EffectEntry {
        final Class<? extends ViewPager.PageTransformer> effectClass;
        final String name;

        public EffectEntry(Class<? extends ViewPager.PageTransformer> effectClass) {
            this.effectClass = effectClass;
            // The simple class name, such as "CubeInTransformer", becomes the entry's label.
            name = effectClass.getSimpleName();
        }

        @Override
        public String toString() {
            // toString returns that label, so an entry prints as its transformer's class name.
            return name;
        }
    }
}
