/*
 * Loads an image into an ImageView in two steps. A new worker thread fetches the bitmap through
 * ImageAccess, which caches by URL. A handler on the main looper then updates the view and runs
 * the caller's callback. A Parameters object carries the URL, the target view, an optional scale
 * type and callback, and receives the success flag; the name given at construction only labels the
 * worker threads.
 */
package net.lordarel.dataaccess;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import net.lordarel.helpers.Strings;
import net.lordarel.helpers.ThreadFactory;

/**
 * Loads images into views: the download runs off the main thread, the view is set on it.
 */
public class BitmapManager {

	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = BitmapManager.class.getName();

	private final String name;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager(String name) {
		this.name = name;
	}

	// ==========================================================================
	// Methods
	// ==========================================================================

	public void loadBitmap(final Parameters p) {
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				// A null URL skips the download and counts as a failure, because ImageAccess's
				// Hashtable cache can't be looked up with a null key.
				final Bitmap bitmap = p.url == null ? null : ImageAccess.get().getImage(p.url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// success is set before imageFinished runs, so the callback can read it
						// from the same Parameters; on failure the view keeps its old image and
						// visibility.
						p.success = bitmap != null;
						if (p.success) {
							p.imageView.setImageBitmap(bitmap);
							if (p.scaleType != null) {
								p.imageView.setScaleType(p.scaleType);
							}
							p.imageView.setVisibility(View.VISIBLE);
						}
						if (p.imageFinished != null) {
							p.imageFinished.run();
						}
					}
				});
			}
		}, Strings.build(new String[] { name, "->loadBitmap()" })).start();
	}

	// ==========================================================================
	// Inner Classes
	// ==========================================================================

	public static class Parameters {
		/**
		 * url and imageView are fixed at construction; set scaleType and imageFinished before
		 * calling loadBitmap, since the main-thread step reads them later.
		 */
		final String url;
		final ImageView imageView;
		public ImageView.ScaleType scaleType;
		public Runnable imageFinished;
		public boolean success;

		public Parameters(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}
}
