/*
 * Static state shared across the app: album and item lists, sort and view settings, loading flags
 * and a single progress dialog. showProgress and dismissProgress work as a pair around that one
 * stored dialog. The grid-size settings are integers kept in two private preference files, one per
 * page, and read or written by key.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import eagle.galleryplus.photogallery.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppConfig {
	/**
	 * The dialog from the latest showProgress call; dismissProgress acts only on this one.
	 */
	public static Dialog progressDialog;
	public static String cameraFolder = "camera";
	public static String cameraFolder1 = "camera1";
	public static String cameraFolder2 = "camera2";
	public static Bitmap thumbnail = null;
	public static File outputFile = null;
	public static boolean photoAlbumsLoaded = false;
	public static boolean videoAlbumsLoaded = false;
	public static String gridPage1Key = "KEY_Grid_Page_1";
	public static String gridPage2Key = "KEY_Grid_Page_2";
	public static String videoOpenKey = "KEY_video open";
	public static int viewMode = 0;

	public static int viewTypeA = 1;
	public static int albumSortField = 1;
	public static int itemSortField = 2;
	public static int albumSortOrder = 1;
	public static int itemSortOrder = 2;
	public static ArrayList<ImageItem> pickerItems = new ArrayList<ImageItem>();
	public static ArrayList<HashMap<String, String>> itemMaps1 = new ArrayList<HashMap<String, String>>();
	public static int selectedIndex = 0;
	/**
	 * Copied from selectedIndex once, when the class is initialised, so it starts at 0 and does
	 * not follow later changes to selectedIndex.
	 */
	public static int initialIndex = AppConfig.selectedIndex;
	public static String query = "";
	public static int totalCount = 0;
	public static int columnCount = 4;
	public static float thumbWidth = 100;
	public static float thumbHeight = 100;
	public static int screenWidth = 100;
	public static ArrayList<HashMap<String, String>> dataPage1 = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> dataPage2 = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	public static boolean albumItemsLoaded = false;
	public static boolean isRefreshing = false;
	public static int loadCount = 0;
	public static boolean hasMore = false;
	public static int offset = 0;
	public static int columns = 4;
	public static float itemWidth = 100;
	public static float itemHeight = 100;
	public static ArrayList<ImageItem> items2 = new ArrayList<ImageItem>();

	/**
	 * Each call fetches the preference file by name, so page 1 reads and writes always share one
	 * store.
	 */
	private static SharedPreferences page1Prefs(final Context context) {
		return context.getSharedPreferences("Grid Size Page 1",
				Context.MODE_PRIVATE);
	}

	public static String orderClause = "_data DESC";
	public static int position = 0;

	private static SharedPreferences page2Prefs(final Context context) {
		return context.getSharedPreferences("Grid Size Page 2",
				Context.MODE_PRIVATE);
	}

	/**
	 * Any error while dismissing, such as a dialog whose window is already gone, is caught and
	 * dropped.
	 */
	public static void dismissProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		} catch (Throwable ex2) {
		}
	}

	/**
	 * Returns defaultValue when the key has never been saved in the page 1 file.
	 */
	public static int getPage1Setting(final Context context, String key,
			int defaultValue) {
		SharedPreferences prefs = page1Prefs(context);
		return prefs.getInt(key, defaultValue);
	}

	public static int getPage2Setting(final Context context, String key,
			int defaultValue) {
		SharedPreferences prefs = page2Prefs(context);
		return prefs.getInt(key, defaultValue);
	}

	@SuppressWarnings("deprecation")
	public static void showProgress(final Context context) {

		try {

			// A dialog still showing from an earlier call is closed first, since each call
			// replaces the stored one and only that can be dismissed through dismissProgress.
			dismissProgress();
			// The dialog is tied to the given context, so that context must be able to host a
			// window, such as an activity.
			progressDialog = new Dialog(context);

			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background leaves only the inflated layout visible.
			progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressDialog.setContentView(R.layout.dialog_progress);
			// Back presses and outside touches do not close it, so dismissProgress is the only way
			// to remove it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The text view is looked up after show(); any failure here or above is swallowed by
			// the catch, which leaves the dialog unshown or without its text.
			TextView tv = (TextView) progressDialog
					.findViewById(R.id.text);
			tv.setText("Please wait...");
		} catch (Throwable ex1) {
		}
	}

	public static void savePage1Setting(final Context context, String key,
			int value) {
		SharedPreferences prefs = page1Prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously before returning, so a read right after this call sees the
		// new value.
		editor.putInt(key, value).commit();
	}

	public static void savePage2Setting(final Context context, String key,
			int value) {
		SharedPreferences prefs = page2Prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value).commit();
	}

}
