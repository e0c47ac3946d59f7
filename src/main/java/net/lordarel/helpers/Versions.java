/*
 * Android API level checks used to choose between code paths.
 */
package net.lordarel.helpers;

import android.os.Build;

public final class Versions {

	public static final String TAG = Versions.class.getName();

	public static boolean minHoneycomb() {
		// True on API level 11 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean preKitKat() {
		// True below API level 19.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}
}
