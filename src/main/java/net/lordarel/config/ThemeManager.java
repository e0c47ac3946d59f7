/*
 * Gives theme drawables through the shared FACTORY instance; each call makes a new drawable, so
 * each caller gets its own.
 */
package net.lordarel.config;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ThemeManager {

	public static final String TAG = ThemeManager.class.getName();

	public static final ThemeManager FACTORY = new ThemeManager();

	/** A translucent dark background behind a row's title. */
	public Drawable newMediaTitleBackground() {
		return new ColorDrawable(0x99000000);
	}
}
