/*
 * Stand-in for Google's push client library (com.google.android.gcm), which no registry serves and
 * whose push service can't be had here. Keeps whether the push server knows this device.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_ON_SERVER = "onServer";

	public static void setRegisteredOnServer(Context context, boolean flag) {
		// Unlike Google's, this stub saves no expiration time with the flag.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}
}
