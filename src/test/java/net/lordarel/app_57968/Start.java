/*
 * Starts the app under Robolectric from a main method. It follows the launcher to the screen that
 * is finally shown and prints that screen's visible text. It also saves a PNG of the screen. main
 * passes the screen name in a system property, because JUnit creates the test class itself. open
 * runs either the widget path, through the widget manager shadow and its update service, or the
 * activity path.
 */
package net.lordarel.app_57968;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import net.lordarel.widget.MoroWidgetProvider;
import net.lordarel.widget.MoroWidgetUpdateService;
import net.lordarel.widget.WidgetFeedTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric, its host here, and prints what the screen shows.
 * The argument names a screen under net.lordarel.app_57968 (default startup.Main, the launcher) or
 * "widget"; the screenshot goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetFeedTest.ProviderUpdates.class)
public class Start {

	public static void main(String[] args) {
		// A system property is the way to pass the argument into the test instance that JUnit
		// creates.
		System.setProperty("start.screen", args.length > 0 ? args[0] : "startup.Main");
		// The exit code reports whether the run succeeded, with 0 for success and 1 for failure.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void open() throws Exception {
		String screen = System.getProperty("start.screen", "startup.Main");
		View root;
		// For the widget, a widget is created for the provider and the update service is run once.
		// The RemoteViews are then inflated into a view.
		if (screen.equals("widget")) {
			AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
			int id = shadowOf(manager).createWidget(MoroWidgetProvider.class, R.layout.morowidget_feedonly_provider);
			Robolectric.buildService(MoroWidgetUpdateService.class).create().startCommand(0, 1);
			settle();
			root = shadowOf(manager).getViewFor(id);
		} else {
			// setup runs the activity through its create, start and resume steps, so its layout
			// exists.
			Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName("net.lordarel.app_57968." + screen)).setup().get();
			// The launcher hands on to the screen it opens.
			for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing();) {
				// Each screen opened next is built from the intent that started it, so the extras
				// are passed along. The loop stops at the first activity that stays open.
				activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			}
			settle();
			System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
			root = activity.getWindow().getDecorView();
		}
		// A root that was never laid out has no size. It is measured and laid out at 480 by 800 so
		// it can be drawn.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		print(root);
		// The bitmap takes its size from the laid-out root, so it matches what was drawn.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void settle() throws InterruptedException {
		// Runs 30 rounds of 100 ms of looper time plus 100 ms of real sleep, about 3 seconds. This
		// gives background loaders time to finish and their posted results time to run.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty text is printed, with an indent of two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
