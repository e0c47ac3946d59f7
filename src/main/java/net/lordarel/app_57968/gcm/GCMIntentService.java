/*
 * Receives GCM callbacks. Registration and unregistration tokens are forwarded to ServerUtilities,
 * each message becomes a notification that opens NotificationServicePopup with the message fields,
 * and errors are logged and shown as a toast. Because the notification id is the constant hash of
 * the class name, a newer message replaces the previous notification instead of adding another
 * one.
 */
package net.lordarel.app_57968.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import net.lordarel.app_57968.NotificationServicePopup;
import net.lordarel.app_57968.R;
import net.lordarel.constants.IntentExtras;
import net.lordarel.helpers.App;
import net.lordarel.helpers.GraphicsHelper;
import net.lordarel.helpers.MoroToast;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.Versions;

/**
 * Handles GCM registration callbacks and shows a notification for each received push message.
 */
public class GCMIntentService extends GCMBaseIntentService {

	// ==========================================================================
	// Fields
	// ==========================================================================
	
	public static final String TAG_ = GCMIntentService.class.getName();
	/**
	 * Created along with the service, so it is bound to the thread that constructs it; onError
	 * posts through it so the toast is shown on that thread rather than on the callback thread.
	 */
	private Handler handler = new Handler();
	
	public GCMIntentService() {
		super(Config.SENDER_ID);
	}
	
	// ==========================================================================
	// Implementations
	// ==========================================================================

	@Override
	public void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@SuppressLint("InlinedApi")
    @Override
	protected void onMessage(Context context, Intent intent) {
		// Any failure, such as a missing extras bundle, is only logged, and no notification is
		// shown.
		try {
			String message 		= intent.getExtras().getString(Config.C2DM_MESSAGE_EXTRA);
			String title 		= intent.getExtras().getString(Config.C2DM_TITLE_EXTRA);
			String action 		= intent.getExtras().getString(Config.C2DM_ACTION_EXTRA);
			String queueId 		= intent.getExtras().getString(Config.C2DM_QUEUE_ID);
			CharSequence appName = getString(R.string.app_name);
	
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(context.getString(R.string.content_download));
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			
			mBuilder.setAutoCancel(true);
			mBuilder.setSmallIcon(R.drawable.notification_icon);

			// The large icon is scaled to the platform's large-icon width and is added only on
			// Honeycomb or later and only when App.get() returns an instance.
			if (Versions.minHoneycomb() && App.get() != null) {
				
				int notificationIconWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
				mBuilder.setLargeIcon(GraphicsHelper.getScaledBitmap(R.drawable.icon, notificationIconWidth));
			}
			
			// The ticker and title both use the app-name template; the message itself becomes the
			// body text.
			CharSequence notificationText = String.format(getString(R.string.push_notification_from), appName);
	
			mBuilder.setTicker(notificationText);
			mBuilder.setContentTitle(notificationText);
			mBuilder.setContentText(message);
	
			Intent noteIntent = new Intent(context, NotificationServicePopup.class);
			// An existing popup on top of the task is reused rather than stacked.
			noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			noteIntent.putExtra(IntentExtras.get("message"), message);
			noteIntent.putExtra(IntentExtras.get("title"), title);
			noteIntent.putExtra(IntentExtras.get("action"), action);
			noteIntent.putExtra(IntentExtras.get("queueId"), queueId);
			// Same id as the notification posted below.
			noteIntent.putExtra(IntentExtras.get("id"), TAG_.hashCode());
			
			PendingIntent contentIntent;
			// Request code 0 is shared by every message, so the same PendingIntent slot is reused.
			// Before KitKat its extras are replaced in place; from KitKat on, the old one is
			// cancelled and a new one is created.
			if (Versions.preKitKat()) {
				contentIntent = PendingIntent.getActivity(this, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				contentIntent = PendingIntent.getActivity(this, 0, noteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
			
			mBuilder.setContentIntent(contentIntent);
			
			NotificationManager notificationMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationMan.notify(TAG_.hashCode(), mBuilder.build());
	
		} catch (Exception e) {
			Log.e(TAG_, "", e);
		}
	}

	@Override
	public void onError(Context context, final String errorId) {
		handler.post(new Runnable() {
			public void run() {
				Log.i(TAG_, "Received error: " + errorId);
				MoroToast.makeText(Strings.build(new String[] { getString(R.string.push_error), "\n\n", errorId }), Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG_, "Received recoverable error: " + errorId);
		// Only logs; the retry decision is left to the base class.
		return super.onRecoverableError(context, errorId);
	}

}
