/*
 * A FrameLayout that holds an ImageView filling it and a ProgressBar centred over it. Callers
 * switch each one on or off independently through the visibility setters while an image loads.
 * They also reach the ImageView directly to set its image.
 */
package net.lordarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An image with a progress indicator over it while it loads.
 */
public class ThreadedImageView extends FrameLayout {

	private final ImageView imageView;
	private final ProgressBar progress;

	public ThreadedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progress = new ProgressBar(context);
		// Added second, so the progress bar is drawn over the image.
		addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Takes one of the View visibility constants, such as View.VISIBLE or View.GONE.
	 */
	public void setImageVisible(int visibility) {
		imageView.setVisibility(visibility);
	}

	public void setProgressVisibility(int visibility) {
		progress.setVisibility(visibility);
	}

	/** Fills the parent's width at minHeight; its one caller gives no image size. */
	public void initFillHorizontal(Integer width, Integer height, int minHeight) {
		// The view must already have layout parameters, normally from being added to a parent.
		// Otherwise lp is null.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = minHeight;
		setLayoutParams(lp);
	}
}
