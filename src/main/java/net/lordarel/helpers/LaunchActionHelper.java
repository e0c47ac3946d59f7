/*
 * Runnable that opens a link from an activity. A moro link is split into section and query, and
 * the section is looked up in ConfigManager's map to get a controller class name. That class is
 * started with the title extra and, when present, a guid extra; any other URL goes to a view
 * intent. Every failure, from a missing class to no activity for the intent, is logged with the
 * source, and nothing opens.
 */
package net.lordarel.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.lordarel.config.ConfigManager;
import net.lordarel.constants.IntentExtras;

/**
 * Opens a link: a moro://section?id=x link opens the screen that the config maps the section to,
 * any other URL a view intent.
 */
public class LaunchActionHelper implements Runnable {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = LaunchActionHelper.class.getName();

	private final Activity activity;
	private final String url;
	private final String source;
	private final String title;

	// ==========================================================================
	// Constructor
	// ==========================================================================

	public LaunchActionHelper(Activity activity, String url, String source, String title) {
		this.activity = activity;
		this.url = url;
		this.source = source;
		this.title = title;
	}

	// ==========================================================================
	// Methods
	// ==========================================================================

	@Override
	public void run() {
		try {
			Intent intent;
			if (UrlUtils.isMoroUrl(url)) {
				String[] actions = Strings.removeSpaces(url.substring(7)).split("\\?");
				String controller = ConfigManager.get().getControllerToSectionMap().get(actions[0]);
				String activityName = Strings.build(new String[] { activity.getPackageName(), ".",
						Utils.prependSubPkgName(controller) });
				intent = new Intent(activity, Class.forName(activityName));
				// The parameter name isn't checked; the text between the first '=' and any second
				// '=' becomes the guid, here "42".
				if (actions.length > 1 && actions[1].split("=").length > 1) {
					intent.putExtra(IntentExtras.get("guid"), actions[1].split("=")[1]);
				}
				intent.putExtra(IntentExtras.get("title"), title);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, Strings.build(new String[] { "Could not open ", url, " from ", source }), e);
		}
	}
}
