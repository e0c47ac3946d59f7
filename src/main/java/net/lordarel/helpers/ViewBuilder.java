/*
 * Applies shared styling and click wiring to list rows and MoroButtons.
 */
package net.lordarel.helpers;

import android.view.View;

import net.lordarel.views.MoroButton;

public final class ViewBuilder {

	public static final String TAG = ViewBuilder.class.getName();

	/** Styles a list row: with alternate set, odd rows get a light shade. */
	public static View listViewRow(View row, int position, boolean alternate) {
		// Even rows are set to transparent explicitly, so a recycled row that was shaded before is
		// cleared. For example, position 3 with alternate set gets 0x11000000, a faint black.
		row.setBackgroundColor(alternate && position % 2 == 1 ? 0x11000000 : 0);
		return row;
	}

	public static void button(MoroButton button, String text, final Runnable onClick) {
		button.setText(text);
		// onClick is captured by the listener, so a null Runnable fails only when the button is
		// clicked.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.run();
			}
		});
	}
}
