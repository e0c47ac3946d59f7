/*
 * Runs the app's push registration end to end under Robolectric. An intent given to
 * MoroGCMBroadcastReceiver must start GCMIntentService, which deliver() then builds and runs on
 * the test thread so that its callbacks post to a local TestServer. The tests check each post's
 * path and form body, which server.posts records in order. They also check the "onServer" flag in
 * the preferences file that GCMRegistrar writes, and the app's "registered_gcm" preference.
 */
package net.lordarel.app_57968.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import net.lordarel.app_57968.TestServer;
import net.lordarel.helpers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	private Application app;
	private SharedPreferences gcm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		gcm = app.getSharedPreferences("com.google.android.gcm", 0);
		// The posted device_id comes from this value, so the bodies below read device_id=dev1.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
	}

	private void deliver(String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(key, value);
		new MoroGCMBroadcastReceiver().onReceive(app, intent);
		// Robolectric only records a started service and does not run it, so the service is built
		// from that recorded intent and the intent is handled by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	@Test
	public void registersAndUnregistersOnTheServer() throws Exception {
		try (TestServer server = new TestServer()) {
			server.put("/push/save", "ok");
			server.put("/push/delete", "ok");
			deliver("registration_id", "tok1");
			// The save post completes off the test thread, so wait for both flags before reading
			// the body. The body joins the Android id, the band id 57968 and the token from
			// registration_id.
			TestServer.waitFor(() -> gcm.getBoolean("onServer", false) && PreferenceManager.get().getBoolean("registered_gcm"));
			assertEquals("/push/save device_id=dev1&band_id=57968&token=tok1", server.posts.get(0));
			assertTrue(gcm.getBoolean("onServer", false));
			assertTrue(PreferenceManager.get().getBoolean("registered_gcm"));

			deliver("unregistered", "tok1");
			TestServer.waitFor(() -> !gcm.getBoolean("onServer", true));
			assertEquals("/push/delete device_id=dev1&band_id=57968&token=tok1", server.posts.get(1));
			assertFalse(gcm.getBoolean("onServer", true));
		}
	}

	@Test
	public void failedPostsChangeNothing() throws Exception {
		try (TestServer server = new TestServer()) {
			// No responses are registered, so the save post is made but fails. The sleep gives any
			// late preference write time to show before the check that neither flag was set.
			deliver("registration_id", "tok1");
			TestServer.waitFor(() -> server.posts.size() == 1);
			Thread.sleep(200);
			assertFalse(gcm.contains("onServer"));
			assertFalse(PreferenceManager.get().getBoolean("registered_gcm"));
		}
		// The server is closed by now, so the unregister post cannot succeed and the preset flag
		// must survive. An absent change can only be waited out, hence the fixed sleep.
		gcm.edit().putBoolean("onServer", true).commit();
		deliver("unregistered", "tok1");
		Thread.sleep(500);
		assertTrue(gcm.getBoolean("onServer", false));
	}
}
