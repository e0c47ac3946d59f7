/*
 * Drives the feed-only widget. MoroWidgetUpdateService fetches /recent_activity.plist from a local
 * TestServer, whose "official" and "users" lists fill the rows of the one widget created here, and
 * tab and refresh actions are then sent straight to onStartCommand. The ProviderUpdates shadow
 * routes the service's provider-wide updates to that widget, so getViewFor shows what the app
 * drew. The rows, text and style helpers read that view, and WidgetMusicTest reuses text and the
 * shadow.
 */
package net.lordarel.widget;

import static net.lordarel.app_57968.TestServer.plist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.lang.reflect.Constructor;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.TestServer;
import net.lordarel.app_57968.features.Features;
import net.lordarel.app_57968.recentactivity.RecentActivity;
import net.lordarel.config.ConfigManager;
import net.lordarel.constants.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetFeedTest.ProviderUpdates.class)
public class WidgetFeedTest {

	/** Robolectric takes widget updates by id only: send those by provider to its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void listsTheFeedAndSwitchesTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Builds the config from the app's raw plist without its music section and installs it
		// through the private constructor and the static instance. The finally block clears that
		// instance so later tests load their own config.
		NSDictionary root = (NSDictionary) PropertyListParser.parse(app.getResources().openRawResource(R.raw.config));
		((NSDictionary) root.objectForKey("sections")).remove("music");
		Constructor<ConfigManager> make = ConfigManager.class.getDeclaredConstructor(NSDictionary.class);
		make.setAccessible(true);
		ReflectionHelpers.setStaticField(ConfigManager.class, "instance", make.newInstance(root));
		// feedUrl is static, so a value from an earlier test would otherwise be reused.
		ReflectionHelpers.setStaticField(MoroWidgetUpdateService.class, "feedUrl", null);
		try (TestServer server = new TestServer()) {
			String[][] users = new String[10][];
			users[0] = new String[] { "type", "comment", "message", "Hello", "name", "Ann", "link", "moro://features?id=5" };
			users[1] = new String[] { "type", "comment", "summary", "Sum1" };
			users[2] = new String[] { "type", "photo", "detail_text", "Detail2", "title_text", "Title2", "link", "moro://features?id=7" };
			users[3] = new String[] { "type", "photo", "title_text", "Title3", "summary", "Sum3" };
			users[4] = new String[] { "type", "photo", "summary", "Sum4" };
			for (int i = 5; i < 10; i++) {
				users[i] = new String[] { "type", "comment", "message", "m" + i };
			}
			String user = plist("users", users);
			// Joins two plists into one dictionary. The first loses its closing tags and the
			// second is appended from its first key, so the file holds both an "official" and a
			// "users" array.
			server.put("/recent_activity.plist", plist("official", new String[] { "type", "news", "title_text", "Off1" },
					new String[] { "type", "news", "title_text", "Off2" }).replace("</dict></plist>", "") + user.substring(user.indexOf("<key>")));

			AppWidgetManager manager = AppWidgetManager.getInstance(app);
			int id = shadowOf(manager).createWidget(MoroWidgetProvider.class, R.layout.morowidget_feedonly_provider);
			MoroWidgetUpdateService service = Robolectric.buildService(MoroWidgetUpdateService.class, new Intent()).create().startCommand(0, 1).get();
			View widget = shadowOf(manager).getViewFor(id);
			// Rows appear only after the asynchronous fetch, so wait for them.
			TestServer.waitFor(() -> rows(widget).getChildCount() == 8);
			assertEquals(app.getString(R.string.app_name), text(widget, R.id.artist_name));
			// Row text follows the entries: a message gives "Hello" and a lone summary gives
			// "Sum1". detail_text wins over title_text for "Detail2", and title_text wins over
			// summary for "Title3". Of the ten user entries, those past the eighth are dropped.
			String[] expected = { "Hello", "Sum1", "Detail2", "Title3", "Sum4", "m5", "m6", "m7" };
			assertEquals(expected.length, rows(widget).getChildCount());
			for (int i = 0; i < expected.length; i++) {
				assertEquals(expected[i], text(rows(widget).getChildAt(i), R.id.activity_content));
			}
			assertEquals("Ann", text(rows(widget).getChildAt(0), R.id.nickname));
			// An entry without a name hides the nickname.
			assertEquals(View.GONE, rows(widget).getChildAt(1).findViewById(R.id.nickname).getVisibility());
			assertTrue(new File(app.getFilesDir(), "recent_activity").exists());

			rows(widget).getChildAt(0).findViewById(R.id.activity_content).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(Features.class.getName(), opened.getComponent().getClassName());
			assertEquals("5", opened.getStringExtra(IntentExtras.get("guid")));
			rows(widget).getChildAt(2).findViewById(R.id.activity_content).performClick();
			assertEquals("7", shadowOf(app).getNextStartedActivity().getStringExtra(IntentExtras.get("guid")));
			rows(widget).getChildAt(1).findViewById(R.id.activity_content).performClick();
			assertEquals(RecentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

			// The official list is already loaded, so idling the main looper is enough to apply
			// the tab switch. The bold label marks the tab that is shown.
			service.onStartCommand(new Intent("net.lordarel.app_57968.ACTION_OFFICIALACTIVITY"), 0, 2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, rows(widget).getChildCount());
			assertEquals("Off2", text(rows(widget).getChildAt(1), R.id.activity_content));
			assertEquals(Typeface.BOLD, style(widget, R.id.official_activity_button));
			assertEquals(Typeface.NORMAL, style(widget, R.id.user_activity_button));

			// Refresh shows the loading text at once, then refetches and shows the users list
			// again, starting at "Hello".
			service.onStartCommand(new Intent("net.lordarel.app_57968.ACTION_REFRESH"), 0, 3);
			assertEquals(app.getString(R.string.loading), text(rows(widget), R.id.activity_content));
			TestServer.waitFor(() -> rows(widget).getChildCount() == 8);
			assertEquals("Hello", text(rows(widget).getChildAt(0), R.id.activity_content));
		}
		finally {
			ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
		}
	}

	static ViewGroup rows(View widget) {
		return (ViewGroup) widget.findViewById(R.id.activity_wrapper);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Requires the label to carry at least one StyleSpan, and returns the first one's style.
	 */
	static int style(View view, int id) {
		Spanned text = (Spanned) ((TextView) view.findViewById(id)).getText();
		return text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle();
	}
}
