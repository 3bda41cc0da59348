/*
 * Turns gyroscope rates into panorama movement: each rate is multiplied by the seconds since the
 * previous event and a gain, and the first two angles move the surface view.
 */
package com.qualelin.truevision;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class GyroSensorListener implements SensorEventListener {

	final StreetView streetView;

	GyroSensorListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	@Override
	public void onSensorChanged(SensorEvent sensorevent) {
		// The first event, with no stored timestamp, only records its time.
		if (streetView.timestamp != 0.0F) {
			// nanoseconds to seconds
			float f2 = (sensorevent.timestamp - streetView.timestamp) * 1e-09F;
			// Example: events 20 ms apart with values[0] of 0.5 give 0.5 × 0.02 × 30 = 0.3.
			streetView.angle[0] = sensorevent.values[0] * f2 * 30F;
			streetView.angle[1] = sensorevent.values[1] * f2 * 40F;
			streetView.angle[2] = f2 * sensorevent.values[2] * 40F;
			if (streetView.mPLSurfaceView != null) {
				streetView.mPLSurfaceView.moveView(streetView.angle[0], streetView.angle[1]);
			}
		}
		streetView.timestamp = sensorevent.timestamp;
	}
}
