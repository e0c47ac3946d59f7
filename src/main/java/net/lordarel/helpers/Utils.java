/*
 * Small helpers for string tests, density conversion and class-name building.
 */
package net.lordarel.helpers;

import java.util.Locale;

public final class Utils {

	public static final String TAG = Utils.class.getName();

	public static boolean isTrue(String value) {
		// Case-insensitive, and null gives false: "TRUE" is true, while "yes" and null are false.
		return "true".equalsIgnoreCase(value);
	}

	public static boolean isEmpty(String value) {
		// Strings of whitespace only count as empty.
		return value == null || value.trim().length() == 0;
	}

	/** dp to pixels by the display density. */
	public static int pix(int dp) {
		float density = App.get().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5
		// = 8.0, so 8 px.
		return (int) (dp * density + 0.5f);
	}

	/** "RecentActivity" -> "recentactivity.RecentActivity": the screen's class under its sub-package. */
	public static String prependSubPkgName(String className) {
		// Locale.US keeps the lowercasing independent of the device language.
		return Strings.build(new String[] { className.toLowerCase(Locale.US), ".", className });
	}
}
