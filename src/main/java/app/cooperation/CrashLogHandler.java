/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the handler it
 * replaced. It looks for an exception whose class name contains RemoteServiceException and whose
 * message contains "Bad notification posted from package". For that case it runs logcat over the
 * events, system and main buffers, reads the whole dump and sends up to 61440 characters to the
 * Tracker. reportNotificationCrash returns false on every path, so the saved default handler then
 * runs. The static isHandling flag limits the dump to the first uncaught exception in the process.
 */
package app.cooperation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;

import monitoring.Tracker;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "h";
    /**
     * Set on the first crash and never cleared, so any later uncaught exception goes straight to
     * the default handler.
     */
    private static volatile boolean isHandling = false;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashLogHandler getInstance() {
        return CrashLogHandlerHolder.getInstance();
    }

    private static class CrashLogHandlerHolder {
        private static final CrashLogHandler INSTANCE = new CrashLogHandler();

        private static CrashLogHandler getInstance() {
            return INSTANCE;
        }
    }

    public void install(final Context context) {
        this.context = context;
        // install must run before any crash: uncaughtException calls defaultHandler without a null
        // check.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        if (!reportNotificationCrash(thread, ex)) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * For a "Bad notification posted" RemoteServiceException, dumps the logcat buffers
     * to the tracker. Always lets the default handler run afterwards.
     */
    private boolean reportNotificationCrash(final Thread thread, final Throwable ex) {
        if (isHandling) {
            return false;
        }
        isHandling = true;
        final String className = ex.getClass().getName();
        final String localizedMessage = ex.getLocalizedMessage();
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        if (className.contains("android.app.RemoteServiceException")
                && !TextUtils.isEmpty(localizedMessage)
                && localizedMessage.contains("Bad notification posted from package")) {
            final Tracker tracker = Tracker.getInstance();
            InputStreamReader inputStreamReader = null;
            try {
                String[] command = new String[]{"logcat", "-d", "-v", "threadtime", "-b", "events", "-b", "system", "-b", "main"};
                Process process = Runtime.getRuntime().exec(command);

                try {
                    // The child's stdin and stderr are closed so only stdout is read; failures to
                    // close them are ignored.
                    process.getOutputStream().close();
                } catch (IOException e) {
                }

                try {

                    process.getErrorStream().close();
                } catch (IOException e) {
                }

                inputStreamReader = new InputStreamReader(process.getInputStream());
                final StringBuilder sb = new StringBuilder();
                final char[] buffer = new char[8192];
                int length;
                // read returns -1 at end of stream, which ends the loop; logcat with -d exits
                // after dumping, so the stream does end.
                while ((length = inputStreamReader.read(buffer)) > 0) {
                    sb.append(buffer, 0, length);
                }
                try {
                    // A 100000-character dump sends only its first 61440 characters; anything the
                    // tracker throws is logged and swallowed.
                    if (sb.length() > 61440) {
                        tracker.log(sb.substring(0, 61440));
                    } else {
                        tracker.log(sb.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Custom log exception: " + e);
                }
            } catch (IOException e) {
                Log.e(TAG, "getLog failed", e);
            } finally {
                try {
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
        // Every path returns false, so uncaughtException always hands the exception on.
        return false;
    }
}
