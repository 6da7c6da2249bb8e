/*
 * Sends the logger callbacks to Android's Log under one fixed tag, choosing a level per callback.
 * Exceptions, a full queue, unlicensed apps and disabled collection log as errors. Instrumentation
 * and not-initialised calls log as warnings, API calls and general messages as info, and queueing,
 * data sent and instrumenting as verbose. Callbacks not overridden here, such as
 * logConfigurationSent, keep the base class's empty bodies.
 */
package com.ixmefen.android;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

public class LogCatLogger extends Logger {

    public static final String TAG_NAME = "Celebrus";

    public LogCatLogger() {
        super();
    }

    @Override
    public void logApiCall(final UseCase useCase, final String method, final Object... parameters) {

        Log.i(TAG_NAME, "logApiCall/" + useCase + "/" + Utils.getApiCallMsg(method, parameters));
    }

    @Override
    public void logApiCall(final String method, final Object... parameters) {

        Log.i(TAG_NAME, "logApiCall/" + Utils.getApiCallMsg(method, parameters));
    }

    @Override
    public void logCollectionDisabled(final String logMsg) {

        Log.e(TAG_NAME, "logCollectionDisabled/" + logMsg);
    }

    @Override
    public void logDataSent(@Nullable final String serialisedData, final long startTime, final long endTime) {

        // Size is the byte count of the string in the platform default charset, zero for null;
        // duration is endTime minus startTime, so 1500 and 1720 log 220 ms.
        final int bytes;

        if (serialisedData == null) {
            bytes = 0;
        } else {
            bytes = serialisedData.getBytes().length;
        }

        Log.v(TAG_NAME, "logDatatSent " + bytes + " bytes; request duration=" + (endTime - startTime) + " ms");
    }

    @Override
    public void logDebug(final String message) {

        Log.d(TAG_NAME, message);
    }

    @Override
    public void logEventQueued() {

        Log.v(TAG_NAME, "logEventQueued");
    }

    @Override
    public void logException(@NonNull final Exception ex) {

        Log.e(TAG_NAME, ex.getMessage(), ex);
    }

    @Override
    public void logInfo(final String message) {

        Log.i(TAG_NAME, message);
    }

    @Override
    public void logInstrumentationWarning(final String logMsg) {

        Log.w(TAG_NAME, "logInstrumentationWarning/" + logMsg);
    }

    @Override
    public void logInstrumenting(@NonNull final View view) {

        Log.v(TAG_NAME, "logInstrumenting/" + view.toString());
    }

    @Override
    public void logNotInitialized() {

        // getCallersMethodName looks two frames above itself, which from here names the method
        // that called logNotInitialized.
        Log.w(TAG_NAME, "logCsaNotInitialized/" + Logger.getCallersMethodName());
    }

    @Override
    public void logNotInitialized(@NonNull final Method method) {

        Log.w(TAG_NAME, "logCsaNotInitialized/" + method.getName());
    }

    @Override
    public void logQueueAtCapacityEventDropped() {

        Log.e(TAG_NAME, "logQueueAtCapacityEventDropped");
    }

    @Override
    public void logThrowable(@NonNull final Throwable ex) {

        Log.e(TAG_NAME, ex.getMessage(), ex);
    }

    @Override
    public void logUnlicensedApp(final String logMsg) {

        Log.e(TAG_NAME, "logUnlicensedApp/" + logMsg);
    }

    @Override
    public void logUnlicensedEventDropped() {

        Log.i(TAG_NAME, "logUnlicensedEventDropped");
    }

    @Override
    public void logVerbose(@NonNull final UseCase useCase, final String message) {

        // useCase must be non-null because name() is called on it; the other overload logs the
        // message with no prefix.
        Log.v(TAG_NAME, useCase.name() + "/" + message);
    }

    @Override
    public void logVerbose(final String message) {

        Log.v(TAG_NAME, message);
    }
}
