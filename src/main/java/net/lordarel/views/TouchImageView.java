/*
 * An ImageView that can pass touches on to its parent while inside a gallery.
 */
package net.lordarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that, inside a gallery, leaves touches to the gallery.
 */
public class TouchImageView extends ImageView {

	private boolean inGallery;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInGallery(boolean inGallery) {
		this.inGallery = inGallery;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When inGallery is set, the event is not consumed and super is never called. The touch
		// then goes back up to the parent, so the gallery can handle the swipe.
		return !inGallery && super.onTouchEvent(event);
	}
}
