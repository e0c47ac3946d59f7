/*
 * Loads a screen's model on a new worker thread and delivers the result through a Handler. The
 * model class name is built from the app package, the sub-package name and "Model". The class is
 * found by reflection, and its constructor that takes the URL does the downloading and parsing, so
 * network work stays off the caller's thread. Both success and failure are posted, so the listener
 * runs on the handler's thread, and one of its two methods is called for each load that ends in a
 * model or an Exception.
 */
package net.lordarel.dataaccess;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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

	public static DataAccess newInstance() {
		return new DataAccess();
	}

	/** Every load is fresh, so no model is kept and there is nothing to clear. */
	public static void clearCache() {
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
		// A null handler means the main looper, which lets listeners update views directly.
		final Handler handler = callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper());
		final String className = Strings.build(new String[] { App.get().getPackageName(), ".",
				Utils.prependSubPkgName(modelName), "Model" });
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reflection wraps a failure inside the model's constructor in
					// InvocationTargetException, so onDataError gets that wrapper with the real
					// cause inside; a missing class or a missing (String) constructor also ends up
					// here.
					final Object model = Class.forName(className).getConstructor(String.class).newInstance(url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDataReady(model);
						}
					});
				} catch (final Exception e) {
					// The error is logged on the worker thread before posting, so the log records
					// the URL even if the listener ignores the error.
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
