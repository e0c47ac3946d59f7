/*
 * Downloads images through HttpClient and decodes them, keeping successful results in a static
 * Hashtable that every instance returned by get() shares. Failures are logged and turn into null.
 * Nothing is cached for a failure, so a later call tries again.
 */
package net.lordarel.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Hashtable;

import net.lordarel.helpers.HttpClient;

/**
 * Downloads images and keeps them by URL.
 */
public class ImageAccess {

	public static final String TAG = ImageAccess.class.getName();

	private static final Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();

	public static ImageAccess get() {
		return new ImageAccess();
	}

	public static void clearCache() {
		cache.clear();
	}

	/** The image at url, or null when it can't be had. */
	public Bitmap getImage(String url) {
		// The lookup is outside the try, so url must not be null: Hashtable throws on a null key.
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			try {
				byte[] bytes = HttpClient.get().getBinary(url);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null) {
					// Two threads asking for the same new URL may both download it; the later put
					// replaces the first.
					cache.put(url, bitmap);
				}
			} catch (Exception e) {
				Log.e(TAG, "Could not load " + url, e);
			}
		}
		return bitmap;
	}
}
