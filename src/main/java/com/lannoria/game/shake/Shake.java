/*
 * Detects device shakes from the accelerometer and passes each accepted reading to the callback as
 * JSON. start() first stops whichever instance the static sListening holds, then registers this
 * one at UI rate and records it there; stop() unregisters and clears sListening only if it still
 * points here. onSensorChanged turns each reading into a g-force, drops readings under the
 * threshold, and drops shakes that come too soon after the last reported one.
 */
package com.lannoria.game.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.melrevo.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shake detection on the accelerometer: start() listens, stop() stops. A reading whose force
 * exceeds SHAKE_THRESHOLD_GRAVITY g is reported to the callback, at most once per SHAKE_INTERVAL_MS.
 */
public class Shake implements SensorEventListener {

    private static final String TAG = "shake";
    /**
     * The unit is multiples of Earth gravity, not m/s². A phone at rest reads about 1 g, so 2.7
     * needs a total acceleration near 26.5 m/s².
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    /** The instance listening now, stopped when another one starts. */
    private static Shake sListening;

    private final SensorManager mSensorManager;
    private final IOpenShakeCallback mCallback;
    /**
     * Uses the elapsedRealtime clock in milliseconds and changes only when a shake is reported.
     * The value 0 means no shake yet, so the interval check lets the first one through.
     */
    private long mLastShakeTime;

    public Shake(Context context, IOpenShakeCallback callback) {
        // getSystemService may return null, so start() and stop() check the manager before using
        // it.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mCallback = callback;
    }

    public synchronized void start() {
        // This also covers start() called twice on the same instance: it is unregistered and
        // registered again, never registered twice.
        if (sListening != null) {
            sListening.stop();
        }
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The previous listener has already been stopped at this point, so on a device without an
        // accelerometer nothing listens afterwards.
        if (sensor == null) {
            ZGLog.e(TAG, "no accelerometer");
            return;
        }
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        sListening = this;
        ZGLog.d(TAG, "shake listening");
    }

    public synchronized void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (sListening == this) {
            sListening = null;
        }
        ZGLog.d(TAG, "shake stopped");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A null sensor still passes. Only an event from a sensor of another type is ignored.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // For example, (0, 0, 9.81) gives 1.0 g and is ignored. (20, 15, 9.81) gives sqrt(721.2) ≈
        // 26.86 m/s², which is about 2.74 g and is reported.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce < SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Suppose one shake is reported at 5000 ms. A reading at 5600 is then dropped because 600
        // < 1000, and a reading at 6100 is reported.
        if (mLastShakeTime > 0 && now - mLastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        mLastShakeTime = now;
        JSONObject data = new JSONObject();
        try {
            data.put("ret", 1);
            data.put("x", x);
            data.put("y", y);
            data.put("z", z);
        } catch (JSONException e) {
            ZGLog.e(TAG, "shake data", e);
        }
        if (mCallback != null) {
            mCallback.callback(data.toString());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
