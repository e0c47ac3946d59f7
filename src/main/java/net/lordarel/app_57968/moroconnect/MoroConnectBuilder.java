/*
 * Static helpers that set text and style on views: a title on the action bar and/or a title view,
 * bold titles and plain info text at fixed sizes, and the visibility of a progress view. They keep
 * no state, so they can be called in any order.
 */
package net.lordarel.app_57968.moroconnect;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Sets the titles and texts of the apps gallery's views.
 */
public class MoroConnectBuilder {
    static final String TAG = MoroConnectBuilder.class.getName();

    /** The title goes on the action bar, or on its title view where there is one. */
    public static void actionBar(ActionBar actionBar, View titleView, String title) {
        // Both targets are set when both exist; a null bar, or a view that isn't a TextView, is
        // skipped.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    public static void progress(View progress) {
        progress.setVisibility(View.VISIBLE);
    }

    public static void titleText(TextView textView, String text) {
        textView.setText(text);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // The one-argument setTextSize takes scaled pixels, so 20 here and 14 in info() follow the
        // user's font size.
        textView.setTextSize(20);
    }

    public static void info(TextView textView, String text) {
        textView.setText(text);
        textView.setTextSize(14);
    }
}
