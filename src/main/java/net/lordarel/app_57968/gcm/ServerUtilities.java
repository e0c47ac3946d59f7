/*
 * Reports push tokens to the push server configured in ConfigManager. register posts to the save
 * URL and unregister posts to the delete URL, each with the device id, app id and token. The POST
 * runs on a new named thread, and the GCM registrar's on-server flag is updated on that thread
 * only after the POST returns.
 */
package net.lordarel.app_57968.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import net.lordarel.config.ConfigManager;
import net.lordarel.helpers.HttpClient;
import net.lordarel.helpers.PreferenceManager;
import net.lordarel.helpers.Strings;
import net.lordarel.helpers.ThreadFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Sends push token registrations and removals to the push server */
public final class ServerUtilities {
	
	// ==========================================================================
	// Fields
	// ==========================================================================

	public static final String TAG = ServerUtilities.class.getName();
	
	// ==========================================================================
	// Methods
	// ==========================================================================

	public static void register(final Context context, String registrationId) {
		// The try covers only building the request and starting the thread; anything thrown later
		// inside the thread is not caught here.
		try {
			ConfigManager confMan = ConfigManager.get();
			final String dataSource = confMan.getPushServiceSaveUrl();
			
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			// The app id is sent under the band_id key.
			params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
			params.add(new BasicNameValuePair("token", registrationId));
			final HttpClient httpClient = HttpClient.get();
			ThreadFactory.newThread(new Runnable() {

				@Override
				public void run() {
					httpClient.postRequest(dataSource, params);
					// Reached only after postRequest returns; the stored preference flag is set
					// together with the registrar flag.
					GCMRegistrar.setRegisteredOnServer(context, true);
					PreferenceManager.get().setBoolean("registered_gcm", true);
				}
				
			}, Strings.build(new String[] { TAG, "->onRegistered().register" })).start();
		} catch (Exception e) {
			Log.e(TAG, "An error occured while sending push registrationId to server for onRegistered()", e);
		}
	}

	public static void unregister(final Context context, String registrationId) {
		// Mirrors register but uses the delete URL; on completion only the registrar flag is
		// cleared, and the registered_gcm preference is left as it was.
		try {
			ConfigManager confMan = ConfigManager.get();
			final String dataSource = confMan.getPushServiceDeleteUrl();
			
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
			params.add(new BasicNameValuePair("token", registrationId));
			final HttpClient httpClient = HttpClient.get();
			ThreadFactory.newThread(new Runnable() {

				@Override
				public void run() {
					httpClient.postRequest(dataSource, params);
					GCMRegistrar.setRegisteredOnServer(context, false);
				}
				
			}, Strings.build(new String[] { TAG, "->onUnregistered().unregister" })).start();
		} catch (Exception e) {
			Log.e(TAG, "An error occured while sending push registrationId to server for unregister()", e);
		}
	}
}
