/*
 * A Button whose background can be tinted, with its text set to white.
 */
package net.lordarel.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

public class MoroButton extends Button {

	public MoroButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Tints the button's background with color. */
	public void setTint(int color) {
		// MULTIPLY scales each background pixel by the colour, so the drawable's shading remains
		// under the tint.
		getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setTextColor(Color.WHITE);
	}
}
