/*
 * Gallery subclass, so layouts can refer to it by this class name.
 */
package net.lordarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Suppresses the warning that Gallery is deprecated.
 */
@SuppressWarnings("deprecation")
public class MoroGallery extends Gallery {

	public MoroGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
