/*
 * Logging facade whose log methods all do nothing and whose isLoggable always returns true, so
 * calls such as those in AppMetadata produce no output.
 */
package app.config;

public class DebugLog {

    public static boolean isLoggable(final String msg) {
        return true;
    }

    public static void logError(final String msg) {
    }

    public static void logWarning(final String msg) {
    }

    public static void logInfo(final String msg) {
    }

    public static void logDebug(final String msg) {
    }

    public static void logTrace(final String msg) {
    }

    public static void logVerbose(final String msg) {
    }

    public static void logException(final Throwable tr) {
    }
}
