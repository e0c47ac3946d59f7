/*
 * Shows a push message in a popup built from the notification_popup layout, taking the title,
 * message and action link from intent extras read through IntentExtras keys. show() fills the
 * views both when the activity is created and when a new intent reaches a running instance. The
 * action button hands the link and title to LaunchActionHelper, which picks a screen or a view
 * intent.
 */
package net.lordarel.app_57968;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.lordarel.constants.IntentExtras;
import net.lordarel.helpers.LaunchActionHelper;
import net.lordarel.helpers.Utils;

/**
 * Shows a push message's title and text; its action link, when there is one, opens on the button.
 */
public class NotificationServicePopup extends Activity {

	public static final String TAG = NotificationServicePopup.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_popup);
		show(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps a later getIntent() from returning the first message.
		setIntent(intent);
		show(intent);
	}

	private void show(Intent intent) {
		final String title = intent.getStringExtra(IntentExtras.get("title"));
		final String action = intent.getStringExtra(IntentExtras.get("action"));
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(intent.getStringExtra(IntentExtras.get("message")));
		Button actionBtn = (Button) findViewById(R.id.action_btn);
		// An empty action hides the button, so its listener can't fire with nothing to open.
		actionBtn.setVisibility(Utils.isEmpty(action) ? View.GONE : View.VISIBLE);
		// A new listener is set on every show(), replacing the previous one, so a click always
		// opens the action of the latest message.
		actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LaunchActionHelper(NotificationServicePopup.this, action, TAG, title).run();
			}
		});
	}
}
