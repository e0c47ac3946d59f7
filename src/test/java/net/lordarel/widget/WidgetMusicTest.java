/*
 * Plays music through the full widget. MoroWidgetUpdateService loads three tracks from
 * /music.plist on a local TestServer, and PLAY, NEXT and PREV actions go straight to its
 * onStartCommand. Each track URL is registered with ShadowMediaPlayer as 60 seconds long with a
 * 200 ms preparation delay. That simulated timing runs on the main looper, which is why await()
 * advances it while polling. The checks read the track labels and which of the play, pause and
 * progress views show.
 */
package net.lordarel.widget;

import static net.lordarel.app_57968.TestServer.plist;
import static net.lordarel.widget.WidgetFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.TestServer;
import net.lordarel.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetFeedTest.ProviderUpdates.class)
public class WidgetMusicTest {

	@Test
	public void playsPausesAndSkipsTracks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both fields are static. Clearing them drops a config or media streamer left by another
		// test, such as the config WidgetFeedTest installs.
		ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
		ReflectionHelpers.setStaticField(MoroWidgetProvider.class, "mediaStreamer", null);
		try (TestServer server = new TestServer()) {
			String[][] tracks = new String[3][];
			for (int i = 0; i < 3; i++) {
				String url = "http://127.0.0.1:18080/t" + i + ".mp3";
				tracks[i] = new String[] { "artist", "Artist" + i, "title", "Title" + i, "album", "Album" + i, "url", url };
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 200));
			}
			server.put("/music.plist", plist("tracks", tracks));

			AppWidgetManager manager = AppWidgetManager.getInstance(app);
			int id = shadowOf(manager).createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
			ServiceController<MoroWidgetUpdateService> controller = Robolectric.buildService(MoroWidgetUpdateService.class, new Intent()).create().startCommand(0, 1);
			View widget = shadowOf(manager).getViewFor(id);

			// Straight after PLAY the progress view shows while the first track prepares, and it
			// hides once Title0 plays.
			send(controller, "PLAY");
			assertEquals(View.VISIBLE, widget.findViewById(R.id.progress_container).getVisibility());
			await(() -> "Title0".equals(text(widget, R.id.track_title)));
			assertEquals("Artist0", text(widget, R.id.artist_name));
			assertEquals("Album0", text(widget, R.id.album_name));
			assertEquals(View.VISIBLE, widget.findViewById(R.id.pause_button).getVisibility());
			assertEquals(View.GONE, widget.findViewById(R.id.play_button).getVisibility());
			assertEquals(View.GONE, widget.findViewById(R.id.progress_container).getVisibility());

			send(controller, "NEXT");
			// NEXT shows the loading text at once, before the next track is ready.
			assertEquals(app.getString(R.string.loading), text(widget, R.id.track_title));
			await(() -> "Title1".equals(text(widget, R.id.track_title)));
			assertEquals("Artist1", text(widget, R.id.artist_name));

			// PLAY while playing pauses instead: the play button returns and the title stays.
			send(controller, "PLAY");
			await(() -> widget.findViewById(R.id.play_button).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, widget.findViewById(R.id.pause_button).getVisibility());
			assertEquals("Title1", text(widget, R.id.track_title));

			// PREV steps back to the first track and plays it, although playback was paused.
			send(controller, "PREV");
			await(() -> "Title0".equals(text(widget, R.id.track_title)));
			assertEquals(View.VISIBLE, widget.findViewById(R.id.pause_button).getVisibility());
			controller.destroy();
		}
	}

	static void send(ServiceController<MoroWidgetUpdateService> controller, String action) {
		// Every action reuses start id 2 and is named by the shared prefix plus the given word, so
		// "NEXT" gives net.lordarel.app_57968.ACTION_NEXT.
		controller.get().onStartCommand(new Intent("net.lordarel.app_57968.ACTION_" + action), 0, 2);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}
}
