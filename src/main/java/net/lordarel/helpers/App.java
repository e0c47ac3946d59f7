/*
 * Application subclass that stores the application context in a static field in onCreate, so
 * helpers without a context can reach resources; get() returns null before that.
 */
package net.lordarel.helpers;

import android.app.Application;
import android.content.Context;

/**
 * The application class: holds the application context for the helpers.
 */
public class App extends Application {

	public static final String TAG = App.class.getName();

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		set(this);
	}

	public static void set(Context c) {
		// Falls back to c itself when it has no application context.
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static Context get() {
		return context;
	}
}
