/*
 * Registers one set of activity lifecycle callbacks per application. These instrument each
 * activity when it starts, report starts and stops, and send navigation and display updates.
 * Optional orientation and gravity sensors are listened to only while an activity is resumed.
 * instrument(Application, ...) sets the static sensor fields, the session sharing flag and the
 * callbacks, so a repeat call replaces the earlier sensors and callbacks.
 */
package com.ixmefen.android.automatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.Utils;
import com.ixmefen.android.dependencies.OrientationType;

public class AutoInstrumentApiLevel14 {
    /**
     * Set from the WEBVIEW_SESSION_SHARING option and read by onActivityStarted for every
     * activity.
     */
    private static boolean allowWebViewSessionSharing;

    @Nullable
    private static Sensor gravitySensor;
    @Nullable
    private static Sensor orientSensor;
    @Nullable
    private static SensorEventListenerImpl sensorEventListener;
    @Nullable
    private static SensorManager sensorManager;
    /**
     * Last known multi-window state, false until changed, and compared on each activity start.
     */
    private static boolean isInMultiWindowMode;
    @Nullable
    private static ActivityListener activityListener;

    /**
     * Orientation of the last started activity; null until the first start.
     */
    @Nullable
	private static OrientationType lastAppOrientation;

    public static void instrument(@NonNull Application application, InstrumentationOption... instrumentationOptions)
    {
        // Unregisters with the previous call's manager and listener before they are replaced.
        unrgisterSensors();

        boolean orientationInstrument = InstrumentationOption.hasValue(InstrumentationOption.ORIENTATION,
                instrumentationOptions);
        // Without the ORIENTATION option, the listener and manager stay null, so both sensor
        // methods then do nothing.
        sensorEventListener = orientationInstrument ? new SensorEventListenerImpl(
                application.getApplicationContext()) : null;
        sensorManager = orientationInstrument ? (SensorManager)application.getApplicationContext().getSystemService(
                        Context.SENSOR_SERVICE) : null;
        orientSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) : null;
        gravitySensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) : null;

        // Removing the old callbacks before adding new ones keeps a single set registered.
        if (activityListener != null) {
            application.unregisterActivityLifecycleCallbacks(activityListener);
        }
        activityListener = new ActivityListener();
        application.registerActivityLifecycleCallbacks(activityListener);

        allowWebViewSessionSharing = InstrumentationOption.hasValue(
                InstrumentationOption.WEBVIEW_SESSION_SHARING, instrumentationOptions);
    }

    /**
     * Registers each sensor the device provides: orientation at game rate and gravity at normal
     * rate.
     */
    private static void registerSensors(InstrumentationOption... instrumentationOptions) {
        try {
            if (sensorManager != null) {
                if (orientSensor != null) {
                    sensorManager.registerListener(sensorEventListener, orientSensor,
                            SensorManager.SENSOR_DELAY_GAME);
                }
                if (gravitySensor != null) {
                    sensorManager.registerListener(sensorEventListener, gravitySensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }

            }
        } catch(Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

    /**
     * Needs both a manager and a listener, because the listener is what is removed from each
     * sensor.
     */
    private static void unrgisterSensors() {
        try {
            if(sensorManager!=null && sensorEventListener!=null) {
                sensorManager.unregisterListener(sensorEventListener, orientSensor);
                sensorManager.unregisterListener(sensorEventListener, gravitySensor);
            }
        } catch(Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

    public static class ActivityListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
            //Create the cookie sync manager if it has not been created yet...
            if(!Utils.isCookieSyncManagerInitialized()) {
                CookieSyncManager.createInstance(activity.getApplicationContext());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Sensors are registered only between resume and pause.
            unrgisterSensors();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            registerSensors();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            AutoInstrument.instrument(activity, allowWebViewSessionSharing);
            Celebrus.getApi().startActivity(activity);

            //Send a navigate event unless the orientation has changed...
            OrientationType newAppOrientation = AutoUtils.getAppOrientation(activity);
            // The first start always sends a navigate. After that, a start whose orientation
            // differs from the previous start sends none. Example: portrait then portrait sends;
            // portrait then landscape does not.
            if(lastAppOrientation==null || lastAppOrientation==newAppOrientation) {
                Utils.getIntegrationService().sendNavigate(activity);
            }
            // Updated after the comparison, so the next start compares against this one.
            lastAppOrientation = newAppOrientation;

            //Ensure this information is accurate even if no orientation change event captured...
            Celebrus.getPrivateApi().setDisplayInfo(activity);
            // Navigator info is sent, timestamped now, only when the multi-window state differs
            // from the last one seen.
            boolean newIsInMultiWindowMode = Utils.getIntegrationService().isInMultiWindowMode(activity);
            if(isInMultiWindowMode!=newIsInMultiWindowMode) {
                //Force a new configuration change event here...
                Celebrus.getPrivateApi().sendNavigatorInfo(System.currentTimeMillis());
                isInMultiWindowMode = newIsInMultiWindowMode;
            }//if
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Celebrus.getApi().stopActivity(activity);
        }

        private ActivityListener() {
        }
    }
}
