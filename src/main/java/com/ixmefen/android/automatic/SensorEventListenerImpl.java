/*
 * Turns sensor readings into a device orientation and reports it, along with the app orientation
 * and screen sizes. A report goes out at most once a second, and only when either orientation
 * changed since the last report. onSensorChanged updates the current values, then passes a
 * throttle, a null check and a change check before sending through AutoUtils.getApi(). After a
 * send it records what was sent, which the getters return, and publishes those values through
 * AutoUtils.
 */
package com.ixmefen.android.automatic;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.OrientationType;

public class SensorEventListenerImpl implements SensorEventListener {

    @NonNull
    private final Context context;
    @NonNull
    private final WindowManager windowManager;
    private final Resources resources;

    /**
     * The last-sent pair backs the change check and the getters; the current pair holds the latest
     * readings, which are never sent if they revert within the throttle window.
     */
    @Nullable
    private OrientationType lastSentDeviceOrientation = null;
    @Nullable
    private OrientationType lastSentAppOrientation = null;
    @Nullable
    private OrientationType currentDeviceOrientation = null;
    @Nullable
    private OrientationType currentAppOrientation = null;

    // time of the last sent orientation, -1 until the first sensor event
    private long lastSentTimestampMillis = -1;

    public SensorEventListenerImpl(@NonNull Context ctx) {
        context = ctx;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        resources = context.getResources();
    }

    /**
     * With the timestamp set at the first event, the first report comes more than 1000 ms after
     * that event.
     */
    private boolean isTimeToSend() {
        // at most once per second
        return Math.abs(System.currentTimeMillis() - lastSentTimestampMillis) > 1000;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent sensorEvent) {
        if (lastSentTimestampMillis == -1) {
            // initialize at the first sensor event
            lastSentTimestampMillis = System.currentTimeMillis();
        }

        int accuracy = sensorEvent.accuracy;
        try {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY) {
                float z = sensorEvent.values[2];
                // Gravity z is near plus or minus 9.8 m/s² only when the device lies flat, so
                // values between -9 and 9 keep the previous orientation.
                if (z >= 9.0f) {
                    currentDeviceOrientation = OrientationType.FACEUP;
                } else if (z <= -9.0f) {
                    currentDeviceOrientation = OrientationType.FACEDOWN;
                }
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // Only orientation-sensor events are stored as the sensor event that click reports
                // in this package attach.
                AutoUtils.setSensorEvent(sensorEvent);
                float pitch = sensorEvent.values[1];
                float roll = sensorEvent.values[2];

                // Pitch and roll are in degrees and pitch is tested first. For example, pitch -90
                // gives PORTRAIT, and pitch 10 with roll 80 gives LANDSCAPE. When both are within
                // 45 of zero, the value stays unchanged.
                if (pitch < -45.0f && pitch > -135.0f) {
                    currentDeviceOrientation = OrientationType.PORTRAIT;
                } else if (pitch > 45.0f && pitch < 135.0f) {
                    currentDeviceOrientation = OrientationType.PORTRAITREVERSE;
                } else if (roll > 45.0f) {
                    currentDeviceOrientation = OrientationType.LANDSCAPE;
                } else if (roll < -45.0f) {
                    currentDeviceOrientation = OrientationType.LANDSCAPEREVERSE;
                }
            }

            OrientationType appOrientation = AutoUtils.getAppOrientation(context);
            if (appOrientation != null) {
                // can be null in several contexts
                currentAppOrientation = appOrientation;
            }

            // A change inside the one-second window waits for a later event and is sent only if it
            // is still current then.
            if (!isTimeToSend()) {
                return;
            }

            if (currentDeviceOrientation == null || currentAppOrientation == null) {
                return;
            }

            if (lastSentDeviceOrientation == currentDeviceOrientation
                    && lastSentAppOrientation == currentAppOrientation) {
                return;
            }

            Display display = windowManager.getDefaultDisplay();
            int windowWidth = display.getWidth();
            int windowHeight = display.getHeight();
            int contentWidth = windowWidth;
            // Content height subtracts the status bar, for example 1920 - 63 = 1857, while content
            // width is the full window width.
            int contentHeight = windowHeight - AutoUtils.getStatusBarHeight(resources);
            AutoUtils.getApi().sendOrientation(currentDeviceOrientation,
                    currentAppOrientation,
                    windowWidth,
                    windowHeight,
                    contentWidth,
                    contentHeight);

            lastSentDeviceOrientation = currentDeviceOrientation;
            lastSentAppOrientation = currentAppOrientation;
            // The timestamp moves only on a send, so a quiet period does not delay the next
            // change.
            lastSentTimestampMillis = System.currentTimeMillis();

            AutoUtils.setAppOrientation(lastSentAppOrientation);
            AutoUtils.setDeviceOrientation(lastSentDeviceOrientation);
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    @Nullable
    public OrientationType getAppOrientation() {
        return lastSentAppOrientation;
    }

    @Nullable
    public OrientationType getDeviceOrientation() {
        return lastSentDeviceOrientation;
    }
}
