/*
 * Base for one gallery page: a RelativeLayout holding a TouchImageView that stays null until the
 * subclass's init() creates it, which the constructor does not call.
 */
package net.lordarel.framework;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.lordarel.views.TouchImageView;

/**
 * One page of a gallery: a layout around a TouchImageView that the subclass's init() sets up.
 */
public abstract class AbstractGalleryImageView extends RelativeLayout {

	protected TouchImageView imageView;

	public AbstractGalleryImageView(Activity activity) {
		super(activity);
	}

	protected abstract void init();

	public TouchImageView getImageView() {
		return imageView;
	}
}
