/*
 * Base activity for gallery screens that fills shared fields in onCreate: the launch extras, the
 * preference manager, a Handler and the context. galleryAdapter is left for the subclass to set.
 */
package net.lordarel.framework;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import net.lordarel.helpers.PreferenceManager;

/**
 * A screen with a gallery of images.
 */
public abstract class AbstractGalleryActivity extends Activity {

	protected Bundle extras;
	protected PreferenceManager prefMan;
	protected Handler handler;
	protected Context context;
	protected AbstractGalleryAdapter galleryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the screen was started without extras.
		extras = getIntent().getExtras();
		prefMan = PreferenceManager.get();
		// The Handler is made in onCreate, on the main thread, so it posts to the main looper.
		handler = new Handler();
		context = this;
	}

	public ActionBar getSupportActionBar() {
		// getActionBar() can be null when the theme has no action bar;
		// MoroConnectBuilder.actionBar accepts that.
		return getActionBar();
	}
}
