/*
 * Writes each SDK log event to standard output as one timestamped line. Every public override
 * picks a severity letter and a message prefix, then hands off to a private helper that funnels
 * into logStdOut. logStdOut builds "timestamp tag letter message", prints it, and prints a stack
 * trace when an exception is attached. One formatter and one Date instance are shared and mutated
 * on every call, which is why the printing path is synchronized.
 */
package com.ixmefen.android;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StdOutLogger extends Logger {

    public static final String TAG_NAME = "CelebrusApp";
    private static final String TEST_STRING = "StdOutLogger";

    @NonNull
    public static String getTestString() {
        return TEST_STRING;
    }

    private final SimpleDateFormat format;
    private final Date date;

    public StdOutLogger() {
        // The pattern gives millisecond precision and a numeric zone offset such as "+0000".
        // SimpleDateFormat is not thread-safe, so this instance is only used inside the
        // synchronized logStdOut.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        date = new Date();
    }

    @Override
    public void logApiCall(UseCase useCase, String fmt, Object... args) {
        logInfo(TAG_NAME, "logApiCall/" + useCase + "/" + Utils.getApiCallMsg(fmt, args));

    }

    @Override
    public void logCollectionDisabled(String message) {
        logError(TAG_NAME, "logCollectionDisabled/" + message);
    }

    @Override
    public void logDataSent(@Nullable String data, long start, long end) {
        // This counts encoded bytes in the platform default charset, not characters, so a
        // multi-byte character adds more than one; a null payload counts as 0.
        int count = data == null ? 0 : data.getBytes().length;
        // The duration is a plain difference, so start and end must be on the same clock and unit
        // for the "ms" label to hold.
        logVerbose(TAG_NAME, "logDatatSent " + count + " bytes; request duration=" + (end - start) + " ms");
    }

    @Override
    public void logEventQueued() {
        logVerbose(TAG_NAME, "logEventQueued");
    }

    @Override
    public void logException(@NonNull Exception e) {
        logError(TAG_NAME, e.getMessage(), e);
    }

    @Override
    public void logInfo(String message) {
        logInfo(TAG_NAME, message);
    }

    @Override
    public void logInstrumentationWarning(String message) {
        logWarning(TAG_NAME, "logInstrumentationWarning/" + message);
    }

    @Override
    public void logInstrumenting(View view) {
        logVerbose(TAG_NAME, "logInstrumenting/" + view);
    }

    @Override
    public void logNotInitialized() {
        // The method name is whatever Logger.getCallersMethodName resolves from the current call,
        // not a value passed in.
        logError(TAG_NAME, "logNotInitialized/" + Logger.getCallersMethodName());
    }

    @Override
    public void logQueueAtCapacityEventDropped() {
        logError(TAG_NAME, "logQueueAtCapacityEventDropped");
    }

    @Override
    public void logThrowable(@NonNull Throwable t) {
        logError(TAG_NAME, t.getMessage(), t);
    }

    @Override
    public void logUnlicensedApp(String appId) {
        logError(TAG_NAME, "logUnlicensedApp/" + appId);
    }

    @Override
    public void logUnlicensedEventDropped() {
        logInfo(TAG_NAME, "logUnlicensedEventDropped");
    }

    @Override
    public void logVerbose(@NonNull UseCase useCase, String message) {
        logVerbose(TAG_NAME, useCase.name() + "/" + message);
    }

    private void logError(String tagName, String msg) {
        logStdOut("E", tagName, msg);
    }
    
    /**
     * The Throwable is wrapped in a new Exception to fit logStdOut's Exception parameter, so the
     * printed trace shows the wrapper first with the original as its cause. The "T" letter keeps
     * these lines apart from plain "E" errors.
     */
    private void logError(String tagName, String msg, Throwable t) {
        logStdOut("T", tagName, msg, new Exception(t));
    }

    private void logError(String tagName, String msg, Exception e) {
        logStdOut("E", tagName, msg, e);
    }

    private void logInfo(String tagName, String msg) {
        logStdOut("I", tagName, msg);
    }

    @Override
    public void logApiCall(String fmt, Object... args) {
        logInfo(TAG_NAME, "logApiCall/" + Utils.getApiCallMsg(fmt, args));
    }

    @Override
    public void logNotInitialized(@NonNull Method m) {
        logError(TAG_NAME, "logCsaNotInitialized/" + m.getName());
    }

    @Override
    public void logVerbose(String message) {
        logVerbose(TAG_NAME, message);
    }

    private synchronized void logStdOut(String type, String tagName, String msg) {
        logStdOut(type, tagName, msg, null);
    }

    /**
     * Synchronized because every call mutates the shared date and relies on the shared format
     * instance.
     */
    private synchronized void logStdOut(String type, String tagName, @Nullable String msg, @Nullable Exception e) {
        StringBuilder sb = new StringBuilder();
        // The single Date is reset in place rather than allocated per call, so this must stay
        // under the lock.
        date.setTime(System.currentTimeMillis());
        sb.append(format.format(date));
        sb.append(" " + tagName + " " + type);
        // A null message, for example from an exception without one, still prints the timestamp,
        // tag and type letter.
        if (msg != null) {
            sb.append(" " + msg);
        }
        System.out.println(sb.toString());
        if (e != null) {
            // printStackTrace writes to standard error, not standard output, so the trace goes to
            // a different stream than the header line.
            e.printStackTrace();
        }
    }

    private void logVerbose(String tagName, String msg) {
        logStdOut("V", tagName, msg);
    }

    private void logWarning(String tagName, String msg) {
        logStdOut("W", tagName, msg);
    }
}
