/*
 * Home screen that shows a centred title and listens to the accelerometer through a
 * MoroConnectSensorListener. The title is the "name" extra that Main hands on, or the app name
 * when that is empty. The listener is made once in onCreate but is registered only while the
 * activity is in the foreground, between onResume and onPause.
 */
package net.lordarel.app_57968.home;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import net.lordarel.app_57968.R;
import net.lordarel.app_57968.moroconnect.MoroConnectSensorListener;
import net.lordarel.constants.IntentExtras;
import net.lordarel.helpers.Utils;

/**
 * The home screen: the app's name, or the launched app's. A shake goes back.
 */
public class Home extends Activity {

	public static final String TAG = Home.class.getName();

	private SensorManager sensorManager;
	private MoroConnectSensorListener sensorListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(IntentExtras.get("name"));
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setText(Utils.isEmpty(name) ? getString(R.string.app_name) : name);
		setContentView(title);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorListener = new MoroConnectSensorListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering at UI rate in onResume is matched by unregistering in onPause, so the sensor
		// isn't sampled while the screen is hidden.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause() stops sensor callbacks before the activity pauses.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}
}
