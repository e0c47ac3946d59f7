/*
 * Stand-in for Google's push client library (com.google.android.gcm), which no registry serves and
 * whose push service can't be had here. It does only what this app calls: the receiver hands each
 * push intent on to the app's push service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unlike Google's receiver, this stub takes no wake lock and sets no result code.
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	/** The service that gets the intents: by default the package's GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
