/*
 * Tests MoroConnectGallery, which posts an email and password to a login path on a local
 * TestServer and lists the returned apps in a MoroGallery, with one PageControl child per app. A
 * picked app is launched through Main into Home. open() passes the credentials as intent extras,
 * or passes none, in which case the activity logs in with the credentials kept from an earlier
 * login. Loading runs asynchronously, so each check first waits on the adapter or a view.
 */
package net.lordarel.app_57968.moroconnect;

import static net.lordarel.app_57968.TestServer.plist;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.TestServer;
import net.lordarel.app_57968.home.Home;
import net.lordarel.app_57968.startup.Main;
import net.lordarel.constants.IntentExtras;
import net.lordarel.views.MoroGallery;
import net.lordarel.views.PageControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoroConnectGalleryTest {

	private static MoroConnectGallery open(String username, String password) {
		Intent intent = new Intent();
		// A null username leaves out both extras, which the end of the first test uses to reach
		// the saved credentials.
		if (username != null) {
			intent.putExtra(IntentExtras.get("username"), username).putExtra(IntentExtras.get("password"), password);
		}
		return Robolectric.buildActivity(MoroConnectGallery.class, intent).setup().get();
	}

	@Test
	public void showsAndLaunchesTheAccountsApps() throws Exception {
		try (TestServer server = new TestServer()) {
			server.put("/dev/apps/login", plist("apps",
					new String[] { "id", "11", "name", "First", "tier", "1", "icon_img", "http://127.0.0.1:18080/i.png?width=57" },
					new String[] { "id", "12", "name", "Second", "tier", "2", "loader_img", "http://127.0.0.1:18080/s.png" }));
			MoroConnectGallery activity = open("me@x.org_dev", "pw");
			MoroGallery gallery = activity.findViewById(R.id.gallery);
			TestServer.waitFor(() -> gallery.getAdapter().getCount() == 2);
			assertEquals("[/dev/apps/login email=me@x.org&password=pw]", server.posts.toString());
			assertEquals(2, ((PageControl) activity.findViewById(R.id.page_control)).getChildCount());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.content_wrapper).getVisibility());
			assertEquals("First", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());

			gallery.setSelection(1);
			TestServer.waitFor(() -> "Second".contentEquals(((TextView) activity.findViewById(R.id.app_name)).getText()));
			assertEquals("Second", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
			// The launch carries the selected app's id, its tier and its loader_img as splash_url.
			// Main then forwards to Home, whose first content view shows the app's name.
			activity.findViewById(R.id.launch_btn).performClick();
			Intent main = shadowOf(activity).getNextStartedActivity();
			assertEquals(Main.class.getName(), main.getComponent().getClassName());
			assertEquals("12", main.getStringExtra(IntentExtras.get("appId")));
			assertEquals("2", main.getStringExtra(IntentExtras.get("tier")));
			assertEquals("http://127.0.0.1:18080/s.png", main.getStringExtra(IntentExtras.get("splash_url")));

			Intent home = shadowOf(Robolectric.buildActivity(Main.class, main).setup().get()).getNextStartedActivity();
			assertEquals(Home.class.getName(), home.getComponent().getClassName());
			ViewGroup content = Robolectric.buildActivity(Home.class, home).setup().get().findViewById(android.R.id.content);
			assertEquals("Second", ((TextView) content.getChildAt(0)).getText().toString());

			// Opening without extras logs in again with the saved credentials, so the second post
			// is the same as the first.
			MoroGallery saved = open(null, null).findViewById(R.id.gallery);
			TestServer.waitFor(() -> saved.getAdapter().getCount() == 2);
			assertEquals("/dev/apps/login email=me@x.org&password=pw", server.posts.get(1));
		}
	}

	@Test
	public void showsNoAppsWithoutCredentialsOrApps() throws Exception {
		try (TestServer server = new TestServer()) {
			// Empty credentials post nothing, since only one post is recorded after the next
			// login, and the message is shown instead.
			TextView message = open("", "").findViewById(R.id.message);
			TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
			assertEquals("No apps found", message.getText().toString());
			// The only returned app has no id, so it is not listed and the message shows again.
			server.put("/apps/login", plist("apps", new String[] { "name", "No id" }));
			TextView single = open("me", "pw").findViewById(R.id.message);
			TestServer.waitFor(() -> single.getVisibility() == View.VISIBLE);
			assertEquals("[/apps/login email=me&password=pw]", server.posts.toString());
			assertEquals("No apps found", single.getText().toString());
		}
	}
}
