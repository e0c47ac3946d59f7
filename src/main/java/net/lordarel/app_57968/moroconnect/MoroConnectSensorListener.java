/*
 * Detects a quick shake from accelerometer events and, only while attached to a Home activity,
 * treats it as a back press. Each reading whose summed change across the three axes exceeds the
 * force threshold counts as a direction change, provided it comes soon enough after the previous
 * one. Enough counted changes inside the total time window fire the action, and a long pause
 * clears all state.
 */
package net.lordarel.app_57968.moroconnect;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import net.lordarel.app_57968.home.Home;

public class MoroConnectSensorListener implements SensorEventListener {

    private static final int MIN_FORCE = 6;

    private static final int MIN_DIRECTION_CHANGE = 3;
    private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = (int) (0.4 * 1000); // in ms
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = (int) (0.6 * 1000); // in ms

    private long mFirstDirectionChangeTime = 0;
    private long mLastDirectionChangeTime;
    private int mDirectionChangeCount = 0;

    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    private Activity activity;

    public MoroConnectSensorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float currentX = event.values[0];
        float currentY = event.values[1];
        float currentZ = event.values[2];

        // Check distance
        float force = currentX + currentY + currentZ - lastX - lastY - lastZ;

        if (Math.abs(force) > MIN_FORCE) {
            long now = System.currentTimeMillis();

            // First shaking movement
            if (mFirstDirectionChangeTime == 0) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            // Continue only if the pause since the last change is short enough
            if (now - mLastDirectionChangeTime < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {
                // Initiate new last reading
                mLastDirectionChangeTime = now;

                // Increase change counter by one
                mDirectionChangeCount++;

                // Save values of sensor
                lastX = currentX;
                lastY = currentY;
                lastZ = currentZ;

                // Complete shake inspection once enough direction changes occurred
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {
                    // Check whether shake occured in given time frame
                    if (now - mFirstDirectionChangeTime < MAX_TOTAL_DURATION_OF_SHAKE) {
                        if (activity instanceof Home) {
                            activity.onBackPressed();
                        }

                        // Reset properties
                        resetShakeParameters();
                    }
                }
            }
            else {
                // A gap of 400 ms or more between strong readings discards the partial shake and
                // the saved axis values.
                resetShakeParameters();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }
}
