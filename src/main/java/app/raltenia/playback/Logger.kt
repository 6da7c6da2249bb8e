/*
 * Every public call forwards to write with a fixed priority and either the caller's tag or
 * DEFAULT_TAG, so the enable check, formatting and output live in one place. write reads the flag
 * that setLoggable sets, turns the message into text and hands one combined string to Log.println
 * at that priority. The @JvmOverloads forms let Java callers leave out the trailing throwable.
 */
package app.raltenia.playback

import android.util.Log

/**
 * The app's logger: static calls over [android.util.Log]. Each level has the names its callers use
 * (d/debug/log, i/info, v, w/warn/warning/logWarning, e/error). A one-argument call logs
 * under [DEFAULT_TAG]; a Throwable given as the message is logged with its stack trace.
 * [setLoggable] false silences every call.
 */
object Logger {

    /**
     * Used when a caller passes no tag or a null one; write falls back to it in both cases.
     */
    const val DEFAULT_TAG = "Raltenia"

    /**
     * Volatile so that a setLoggable call on one thread is seen by write on any other thread
     * without a lock.
     */
    @Volatile
    private var loggable = true

    @JvmStatic
    fun setLoggable(isLoggable: Boolean) {
        // Nothing is buffered, so false drops messages outright, and true replays nothing that was
        // logged while silenced.
        loggable = isLoggable
    }

    @JvmStatic fun d(msg: Any?) = write(Log.DEBUG, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun d(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun debug(msg: Any?) = write(Log.DEBUG, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun debug(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun log(msg: Any?) = write(Log.DEBUG, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun log(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)

    @JvmStatic fun v(msg: Any?) = write(Log.VERBOSE, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun v(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.VERBOSE, tag, msg, t)

    @JvmStatic fun i(msg: Any?) = write(Log.INFO, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun i(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.INFO, tag, msg, t)
    @JvmStatic fun info(msg: Any?) = write(Log.INFO, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun info(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.INFO, tag, msg, t)

    @JvmStatic fun w(msg: Any?) = write(Log.WARN, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun w(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)
    @JvmStatic fun warn(msg: Any?) = write(Log.WARN, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun warn(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)
    @JvmStatic fun warning(msg: Any?) = write(Log.WARN, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun warning(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)
    @JvmStatic fun logWarning(msg: Any?) = write(Log.WARN, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun logWarning(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)

    @JvmStatic fun e(msg: Any?) = write(Log.ERROR, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun e(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun error(msg: Any?) = write(Log.ERROR, DEFAULT_TAG, msg, null)
    @JvmStatic @JvmOverloads fun error(tag: String?, msg: Any?, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)

    /**
     * Example: write(Log.WARN, null, "late", ex) logs under DEFAULT_TAG the text late, then a
     * newline, then the stack trace of ex, all as one entry.
     */
    private fun write(priority: Int, tag: String?, msg: Any?, t: Throwable?) {
        if (!loggable) return
        // A null msg becomes the text "null" through Kotlin's nullable toString, so it still logs
        // instead of throwing.
        val text = when (msg) {
            is Throwable -> Log.getStackTraceString(msg)
            else -> msg.toString()
        }
        Log.println(priority, tag ?: DEFAULT_TAG, if (t == null) text else text + "\n" + Log.getStackTraceString(t))
    }
}
