package com.ixmefen.android;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * Base logger whose methods all do nothing; a subclass overrides only what it wants to record.
 * isLoggingEnabled returns true here even though nothing is logged.
 */
public class Logger {

    /**
     * Frame 2 is taken as the caller, assuming frames 0 and 1 are getStackTrace and this method; a
     * VM that lists more frames shifts the result. Fewer than three frames gives "unknown".
     */
    public static String getCallersMethodName() {

        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 3) {
            return "unknown";
        }
        return stackTrace[2].getMethodName();
    }

    public boolean isLoggingEnabled() {
        return true;
    }

    public void logApiCall(final UseCase useCase, final String method, final Object... parameters) {

        // Override in appropriate logger implementation
    }

    public void logApiCall(final String method, final Object... parameters) {

        // Override in appropriate logger implementation
    }

    public void logCollectionDisabled(final String logMsg) {

        // Override in appropriate logger implementation
    }

    public void logConfigurationSent(final String configJson) {

        // Override in appropriate logger implementation
    }

    /**
     * Separate from the three-argument overload; overriding one does not route calls from the
     * other.
     */
    public void logDataSent(@SuppressWarnings("unused") @Nullable final String serialisedData) {

        // Override in appropriate logger implementation
    }

    public void logDataSent(@Nullable final String serialisedData, final long startTime, final long endTime) {

        // Override in appropriate logger implementation
    }

    public void logDebug(final String message) {

        // Override in appropriate logger implementation
    }

    public void logEventQueued() {

        // Override in appropriate logger implementation
    }

    public void logException(final Exception ex) {

        // Override in appropriate logger implementation
    }

    public void logInfo(final String message) {

        // Override in appropriate logger implementation
    }

    public void logInstrumentationWarning(final String logMsg) {

        // Override in appropriate logger implementation
    }

    public void logInstrumenting(final View view) {

        // Override in appropriate logger implementation
    }

    public void logNotInitialized() {

        // Override in appropriate logger implementation
    }

    public void logNotInitialized(final Method method) {

        // Override in appropriate logger implementation
    }

    public void logQueueAtCapacityEventDropped() {

        // Override in appropriate logger implementation
    }

    public void logThrowable(final Throwable ex) {

        // Override in appropriate logger implementation
    }

    public void logUnlicensedApp(final String logMsg) {

        // Override in appropriate logger implementation
    }

    public void logUnlicensedEventDropped() {

        // Override in appropriate logger implementation
    }

    public void logVerbose(final UseCase useCase, final String message) {

        // Override in appropriate logger implementation
    }

    public void logVerbose(final String message) {

        // Override in appropriate logger implementation
    }

}
