/*
 * Scales a drawable resource to a given width, keeping its aspect ratio.
 */
package net.lordarel.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class GraphicsHelper {

	public static final String TAG = GraphicsHelper.class.getName();

	/** The drawable res scaled to width, keeping its aspect ratio. */
	public static Bitmap getScaledBitmap(int res, int width) {
		Bitmap bitmap = BitmapFactory.decodeResource(App.get().getResources(), res);
		// Float arithmetic avoids truncation: 200×100 scaled to width 50 gives a height of 25,
		// while a 300×1 image at width 100 rounds to 0 and is held at 1.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
