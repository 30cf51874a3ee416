/*
 * Records in a private preference file that permission was granted, by setting "allowed" to true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

	public static void markPermissionGranted(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"IsPermissionGet", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("allowed", true);
		// apply writes to disk in the background and does not report failure.
		editor.apply();
	}

}
