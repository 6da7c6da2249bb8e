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
     * The frame two above this method's own frame is taken as the caller, that is the method that
     * called the logging helper which called this one. If that frame is not found, "unknown".
     */
    public static String getCallersMethodName() {

        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length - 2; i++) {
            if (Logger.class.getName().equals(stackTrace[i].getClassName())
                    && "getCallersMethodName".equals(stackTrace[i].getMethodName())) {
                return stackTrace[i + 2].getMethodName();
            }
        }
        return "unknown";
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
