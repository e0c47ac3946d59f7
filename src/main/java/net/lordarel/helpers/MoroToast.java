/*
 * Shows a toast from text or a string resource using App's context, so no activity is needed.
 */
package net.lordarel.helpers;

import android.widget.Toast;

public final class MoroToast {

	public static final String TAG = MoroToast.class.getName();

	public static void makeText(String text, int duration) {
		Toast.makeText(App.get(), text, duration).show();
	}

	public static void makeText(int resId, int duration) {
		makeText(App.get().getString(resId), duration);
	}
}
