/*
 * Checks the Features screen against three served rows. The image URL is capped to 640 by 320. A
 * row without a title hides its title wrapper. A missing image falls back to the default drawable.
 * Clicking rows opens a moro link, an http link, or nothing at all.
 */
package net.lordarel.app_57968.features;

import static net.lordarel.app_57968.TestServer.plist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.TestServer;
import net.lordarel.app_57968.recentactivity.RecentActivity;
import net.lordarel.constants.IntentExtras;
import net.lordarel.views.ThreadedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

	@Test
	public void listsFeaturesAndOpensTheirLinks() throws Exception {
		try (TestServer server = new TestServer()) {
			// The &amp; is turned back into & by the XML parser, so the app sees both width and
			// height.
			server.put("/features.plist", plist("features",
					new String[] { "title", "News", "imgurl", "http://127.0.0.1:18080/a.png?width=2000&amp;height=900", "url", "moro://recentactivity?id=7" },
					new String[] { "imgurl", "http://127.0.0.1:18080/b.png", "url", "http://example.org/x", "id", "3" },
					new String[] { "title", "No link", "img_height", "50" }));
			Features features = Robolectric.buildActivity(Features.class).setup().get();
			ListView list = (ListView) ((ViewGroup) features.findViewById(android.R.id.content)).getChildAt(0);
			TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
			assertEquals(3, list.getAdapter().getCount());
			// The list is given a size so that rows can be laid out.
			list.layout(0, 0, 480, 4000);
			FeaturesListAdapter adapter = (FeaturesListAdapter) list.getAdapter();
			// 2000 by 900 is capped to the banner limit, giving min(2000, 640) = 640 and min(900,
			// 320) = 320.
			assertEquals("http://127.0.0.1:18080/a.png?width=640&height=320", adapter.getItem(0).getValue(R.string.K_IMGURL));
			// The id field of the second row is expected to be left out of the parsed row.
			assertNull(adapter.getItem(1).getValue("id"));

			View first = adapter.getView(0, null, list);
			assertEquals("News", ((TextView) first.findViewById(R.id.title)).getText().toString());
			assertEquals(View.VISIBLE, first.findViewById(R.id.title_wrapper).getVisibility());
			ThreadedImageView second = adapter.getView(1, null, list).findViewById(R.id.media_image);
			assertEquals(View.GONE, ((View) second.getParent()).findViewById(R.id.title_wrapper).getVisibility());
			// b.png is not served and gets 404, so the view ends up with the default image.
			TestServer.waitFor(() -> second.getImageView().getDrawable() != null);
			assertEquals(R.drawable.default_image, shadowOf(second.getImageView().getDrawable()).getCreatedFromResId());

			adapter.onItemClick(list, first, 0, 0);
			Intent opened = shadowOf(features).getNextStartedActivity();
			assertEquals(RecentActivity.class.getName(), opened.getComponent().getClassName());
			// The id in the moro URL's query is expected to arrive as the guid extra.
			assertEquals("7", opened.getStringExtra(IntentExtras.get("guid")));
			adapter.onItemClick(list, first, 1, 1);
			assertEquals("http://example.org/x", shadowOf(features).getNextStartedActivity().getDataString());
			adapter.onItemClick(list, first, 2, 2);
			// The third row has no URL, so clicking it opens no activity.
			assertNull(shadowOf(features).getNextStartedActivity());
		}
	}
}
