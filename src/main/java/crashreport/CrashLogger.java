/*
 * Level-filtered wrapper over android.util.Log, with one shared instance tagged
 * "FirebaseCrashlytics". Each level method writes only when isLoggable allows that level. The
 * one-argument forms delegate with a null throwable.
 */
package crashreport;

import android.util.Log;

public class CrashLogger {

    public static final CrashLogger defaultInstance =
            new CrashLogger("FirebaseCrashlytics");

    public final String tag;
    public int minLevel;

    public CrashLogger(String tag) {
        this.tag = tag;
        // The default threshold is INFO, so debug and verbose output is dropped unless the system
        // log setting for the tag enables it.
        this.minLevel = Log.INFO;
    }

    public static CrashLogger getInstance() {
        return defaultInstance;
    }

    public final boolean isLoggable(int logLevel) {
        // A level passes if it is at or above minLevel, or if Log.isLoggable enables the tag at
        // that level. For example, with minLevel INFO, WARN passes directly while DEBUG needs the
        // tag setting.
        return (minLevel <= logLevel) || Log.isLoggable(this.tag, logLevel);
    }

    public void debug(String msg) {
        this.debug(msg, null);
    }

    public void debug(String msg, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg, throwable);
        }
    }

    public void error(String msg) {
        this.error(msg, null);
    }

    public void error(String msg, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, throwable);
        }
    }

    public void info(String msg) {
        this.info(msg, null);
    }

    public void info(String msg, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg, throwable);
        }
    }

    public void verbose(String msg) {
        this.verbose(msg, null);
    }

    public void verbose(String msg, Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, msg, throwable);
        }
    }

    public void warn(String msg) {
        this.warn(msg, null);
    }

    public void warn(String msg, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg, throwable);
        }
    }
}
