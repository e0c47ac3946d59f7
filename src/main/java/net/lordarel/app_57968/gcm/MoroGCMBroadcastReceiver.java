/*
 * Makes the GCM library's broadcast receiver hand incoming intents to GCMIntentService instead of
 * its default service class.
 */
package net.lordarel.app_57968.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MoroGCMBroadcastReceiver extends GCMBroadcastReceiver {
	
	public static final String TAG = MoroGCMBroadcastReceiver.class.getName();
	
	@Override
	public String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
