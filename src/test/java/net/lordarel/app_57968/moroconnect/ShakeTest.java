/*
 * Checks that Home listens to the accelerometer through MoroConnectSensorListener and finishes
 * itself on a shake. Readings go through Robolectric's sensor manager, on the x axis only. move()
 * sends each x value and then sleeps, so the pause sets the time between readings.
 */
package net.lordarel.app_57968.moroconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import net.lordarel.app_57968.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));

	private void move(long pause, float... xs) throws InterruptedException {
		for (float x : xs) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 0 }).build());
			Thread.sleep(pause);
		}
	}

	@Test
	public void aShakeGoesBackFromHome() throws Exception {
		// The sensor must exist before setup, when Home registers its listener.
		sensors.addSensor(accelerometer);
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		assertTrue(sensors.getListeners().get(0) instanceof MoroConnectSensorListener);
		// Small swings sent together, then large swings 450 ms apart, leave Home running. Only the
		// same large swings sent without pauses make it finish.
		move(0, 3, -2, 3, 0, 4);
		move(450, 10, 0, 10, 0);
		assertFalse(home.isFinishing());
		move(0, 10, 0, 10);
		assertTrue(home.isFinishing());
		// Pausing must unregister the listener.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
	}
}
