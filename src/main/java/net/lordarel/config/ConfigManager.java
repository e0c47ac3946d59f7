package net.lordarel.config;

import android.provider.Settings;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.Hashtable;

import net.lordarel.app_57968.R;
import net.lordarel.helpers.App;

/**
 * The app's configuration, read once from res/raw/config.plist.
 */
public class ConfigManager {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = ConfigManager.class.getName();

	private static ConfigManager instance;

	private final NSDictionary root;
	private final Hashtable<String, String> controllers = new Hashtable<String, String>();

	// ==========================================================================
	// Constructor
	// ==========================================================================

	private ConfigManager(NSDictionary root) {
		this.root = root;
		NSDictionary sections = (NSDictionary) root.objectForKey("sections");
		// Each section's value is stored as its toString() text.
		for (String section : sections.allKeys()) {
			controllers.put(section, sections.objectForKey(section).toString());
		}
	}

	public static synchronized ConfigManager get() {
		// A synchronized get() with a null check parses the file at most once when it succeeds; a
		// failure leaves instance null, so the next call tries again.
		if (instance == null) {
			try {
				InputStream in = App.get().getResources().openRawResource(R.raw.config);
				try {
					instance = new ConfigManager((NSDictionary) PropertyListParser.parse(in));
				} finally {
					// Closing in finally releases the resource stream even when parsing throws.
					in.close();
				}
			} catch (Exception e) {
				// Any read or parse failure, including a root or "sections" that isn't a
				// dictionary, surfaces as an unchecked IllegalStateException carrying the cause.
				throw new IllegalStateException("The app's config can't be read", e);
			}
		}
		return instance;
	}

	// ==========================================================================
	// Getters
	// ==========================================================================

	public String getAppId() {
		return value("app_id");
	}

	public String getDeviceId() {
		// This value does not come from the config: the device id is read from the system's secure
		// settings on every call.
		return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPushServiceSaveUrl() {
		return value("push_save_url");
	}

	public String getPushServiceDeleteUrl() {
		return value("push_delete_url");
	}

	public String getRecentActivityUrl() {
		return value("recent_activity_url");
	}

	public String getFeaturesUrl() {
		return value("features_url");
	}

	public String getMusicUrl() {
		return value("music_url");
	}

	/** Whether a section opens the screen of this controller. */
	public boolean hasSection(String controller) {
		// Searches the values, so the argument is a controller class name, not a section name.
		return controllers.containsValue(controller);
	}

	/** Section name, as in moro:// links, to its screen's class name. */
	public Hashtable<String, String> getControllerToSectionMap() {
		// The live table is returned, not a copy, so a caller's changes affect every user of the
		// config.
		return controllers;
	}

	private String value(String key) {
		return root.objectForKey(key).toString();
	}
}
