/*
 * Turns accelerometer readings into shake callbacks. start registers this object only when the
 * SensorManager has an accelerometer, and stop unregisters it. Each reading goes through
 * onSensorChanged, which compares its magnitude minus gravity with the threshold and with the time
 * of the last reported shake. A strong reading that arrives before setListener is not passed on,
 * but it still starts the delay window.
 */
package com.eltetia.drawonscreen.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer for shakes. A reading whose acceleration beyond gravity passes
 * SHAKE_THRESHOLD is a shake; readings within the delay (microseconds) after a reported shake
 * belong to that same shake and are not reported again.
 */
public class SensorMonitor implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 1.5f * SensorManager.GRAVITY_EARTH;

    private SensorManager sensorManager;
    private SensorListener listener;
    /**
     * Zero until setDelay is called, so until then every strong reading later than the last
     * reported one counts as a new shake.
     */
    private long delayNanos;
    /**
     * Sensor timestamp in nanoseconds of the last reported shake, or -1 before the first one.
     */
    private long lastShake = -1;

    public SensorMonitor(Context context) {
    }

    public void setDelay(int delay) {
        delayNanos = delay * 1000L;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    /**
     * A device with no accelerometer is not watched, so it never reports a shake.
     */
    public void start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Only reported shakes move lastShake, so suppressed readings do not stretch the window.
        // With a delay of 1,000,000 µs, strong readings at 2.0 s, 2.5 s and 3.1 s report at 2.0 s
        // and 3.1 s.
        if (beyondGravity > SHAKE_THRESHOLD && (lastShake < 0 || event.timestamp - lastShake > delayNanos)) {
            lastShake = event.timestamp;
            if (listener != null) {
                listener.onShakeDetected();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
