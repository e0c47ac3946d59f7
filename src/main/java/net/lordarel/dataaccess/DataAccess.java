package net.lordarel.dataaccess;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

import net.lordarel.events.OnDataReadyAdapter;
import net.lordarel.helpers.App;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.ThreadFactory;
import net.lordarel.helpers.Utils;

/**
 * Builds a screen's model from its URL off the main thread: modelName "RecentActivity" gives
 * <app package>.recentactivity.RecentActivityModel, made by its (String url) constructor.
 */
public class DataAccess {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = DataAccess.class.getName();

	private static final Hashtable<String, Object> cache = new Hashtable<String, Object>();

	public static DataAccess newInstance() {
		return new DataAccess();
	}

	public static void clearCache() {
		cache.clear();
	}

	// ==========================================================================
	// Methods
	// ==========================================================================

	/**
	 * Loads the model anew and hands it, or the exception, to the listener on callbackHandler's
	 * thread (the main thread when null).
	 */
	public void getFreshData(final String url, final String modelName, final OnDataReadyAdapter listener,
			Handler callbackHandler) {
		final Handler handler = callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper());
		final String className = Strings.build(new String[] { App.get().getPackageName(), ".",
				Utils.prependSubPkgName(modelName), "Model" });
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				try {
					final Object model = Class.forName(className).getConstructor(String.class).newInstance(url);
					cache.put(url, model);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDataReady(model);
						}
					});
				} catch (final Exception e) {
					Log.e(TAG, "Could not load " + url, e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDataError(e);
						}
					});
				}
			}
		}, Strings.build(new String[] { TAG, "->", modelName })).start();
	}
}
