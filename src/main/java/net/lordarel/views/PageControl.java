/*
 * A centred row of square dots, one per page, with the current page shown in opaque white and the
 * others translucent. setPageCount must run before setCurrentPage, because setCurrentPage only
 * recolours the dots that exist.
 */
package net.lordarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.lordarel.helpers.Utils;

/**
 * A row of page dots, the current one lit.
 */
public class PageControl extends LinearLayout {

	private static final int DOT_COLOR = 0x66ffffff;
	private static final int CURRENT_DOT_COLOR = 0xffffffff;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setPageCount(int count) {
		// Old dots are removed, so calling this again rebuilds the row instead of adding to it.
		removeAllViews();
		int size = Utils.pix(8);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			// Half a dot of margin on each side gives a full dot-width gap between neighbours. At
			// 8 dp the gap is 8 dp.
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setBackgroundColor(DOT_COLOR);
			addView(dot, lp);
		}
	}

	public void setCurrentPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			// A page outside 0..count-1 leaves every dot unlit.
			getChildAt(i).setBackgroundColor(i == page ? CURRENT_DOT_COLOR : DOT_COLOR);
		}
	}
}
