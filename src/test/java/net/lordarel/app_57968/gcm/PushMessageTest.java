/*
 * Delivers push intents through the app's broadcast receiver and the intent service it starts. It
 * then checks the notification that results, the intent inside it, and the popup activity that
 * intent opens. A registration error is expected to produce a toast, and an empty message nothing
 * at all.
 */
package net.lordarel.app_57968.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.lordarel.app_57968.NotificationServicePopup;
import net.lordarel.app_57968.R;
import net.lordarel.app_57968.features.Features;
import net.lordarel.constants.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	private void deliver(Intent intent) {
		new MoroGCMBroadcastReceiver().onReceive(app, intent);
		// The receiver only starts the service, so the started intent is taken and handled
		// directly.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// Idling the main looper runs work posted there, such as the error toast.
		ShadowLooper.idleMainLooper();
	}

	private Intent message(String text) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text).putExtra("title", "Hello")
				.putExtra("action", "moro://features").putExtra("queue_id", "q9");
	}

	@Test
	public void showsTheLastMessageAndItsPopup() {
		deliver(message("first"));
		deliver(message("second"));
		// Both messages use the same notification id, so the second replaces the first.
		assertEquals(1, notifications.size());
		Notification note = notifications.getNotification(GCMIntentService.TAG_.hashCode());
		assertEquals("Push notification from App 57968", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("second", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The saved intent is what the notification would open when tapped.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(NotificationServicePopup.class.getName(), open.getComponent().getClassName());
		assertEquals("second", open.getStringExtra(IntentExtras.get("message")));
		assertEquals("Hello", open.getStringExtra(IntentExtras.get("title")));
		assertEquals("moro://features", open.getStringExtra(IntentExtras.get("action")));
		assertEquals("q9", open.getStringExtra(IntentExtras.get("queueId")));
		assertEquals(GCMIntentService.TAG_.hashCode(), open.getIntExtra(IntentExtras.get("id"), 0));

		NotificationServicePopup popup = Robolectric.buildActivity(NotificationServicePopup.class, open).setup().get();
		assertEquals("Hello", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		assertEquals("second", ((TextView) popup.findViewById(R.id.message)).getText().toString());
		assertTrue(popup.findViewById(R.id.action_btn).performClick());
		assertEquals(Features.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorsToastAndEmptyIntentsPostNothing() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// The toast text is the push_error string, a blank line, and then the error code.
		assertEquals(app.getString(R.string.push_error) + "\n\nSERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		// A RECEIVE intent without a message posts no notification.
		assertEquals(0, notifications.size());
	}
}
