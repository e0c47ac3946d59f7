/*
 * Reads and writes string and boolean entries in the application's default SharedPreferences.
 * get() builds a new wrapper on each call, and all of them share the same stored preferences.
 * Absent keys read as null or false.
 */
package net.lordarel.helpers;

import android.content.SharedPreferences;

/**
 * The app's default shared preferences.
 */
public final class PreferenceManager {

	public static final String TAG = PreferenceManager.class.getName();

	private final SharedPreferences prefs;

	private PreferenceManager() {
		prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(App.get());
	}

	public static PreferenceManager get() {
		return new PreferenceManager();
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void setString(String key, String value) {
		// commit writes synchronously, so the value is stored by the time setString returns.
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
