/*
 * Builds tab-separated play log records and hands them to a LogFileWriter. startSession must run
 * first: it creates the file writer, assigns a random UUID session id and notifies the listener.
 * Before that, writeRecord still formats records and advances the sequence number, but nothing is
 * written because fileWriter is null. Each record holds the log name, sequence number, UTC
 * timestamp, user id and device id, then whatever the subclass's appendPayload adds, and ends with
 * a newline.
 */
package playlog.core

import android.content.Context
import app.util.DeviceIdUtil
import app.util.NetworkUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import app.raltenia.playback.Logger
import session.UserSession

/**
 * Common logic to write play log data.
 *
 * @property context The application context.
 */
abstract class PlayLogWriter<in T : LogRecord>(
    context: Context?,
    private val listener: LogListener?,
) {

    /**
     * The counter starts at 0 and is pre-incremented, so the first real record gets 1.
     * startSession does not reset it, so numbering continues across sessions.
     */
    private var sequenceNumber: Int = 0
    @JvmField
    protected var sessionId: String? = null
    var fileWriter: LogFileWriter? = null

    /**
     * The last line built by writeRecord, with its trailing newline. It stays empty until the
     * first write.
     */
    var lastRecordLine: String = ""

    /**
     * The context reference for device ID and network type getters.
     */
    val contextRef: WeakReference<Context?> = WeakReference(context)

    interface LogListener {
        fun onLogError(errorMessage: String)
        fun onSessionStarted()
    }

    fun formatRecord(data: T): String {
        return buildRecord(data, false)
    }

    /**
     * When isSimulated is true, the line shows one above the current counter without advancing it.
     * For example, after three real records it shows 4 and the counter stays at 3.
     */
    fun buildRecord(data: T, isSimulated: Boolean): String {
        val sb = StringBuilder(data.logName)
        if (isSimulated)
            sb.append(indentField((getSequenceNumber().toInt() + 1).toString()))
        else
            sb.append(indentField(nextSequenceNumber()))
        sb.append(indentField(timestamp))
        sb.append(indentField(UserSession.getUserId()))
        sb.append(indentField(deviceId))

        // The String that appendPayload returns is ignored. Only what it appends to sb reaches the
        // record.
        appendPayload(data, sb)
        return sb.toString() + "\n"
    }

    fun writeRecord(data: T) {
        // The hook runs before formatting, so it sees the data before a sequence number is taken
        // for it.
        onBeforeWrite(data)
        lastRecordLine = formatRecord(data)
        fileWriter?.write(
                data.logName, lastRecordLine,
                isUploadRequired(data))
    }

    /**
     * Flag handed to the file writer together with the record line.
     */
    open fun isUploadRequired(data: T): Boolean = false

    @Suppress("UNUSED_PARAMETER")
    open fun onBeforeWrite(data: T) {}

    protected fun indentField(str: String): String = "\t$str"

    open fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    abstract fun appendPayload(data: T, stringBuilder: StringBuilder): String

    // Session ID parameter
    open fun getSessionId(): String? {
        return sessionId
    }


    private val timestamp: String
        get() {
            // A new formatter is made on each read. The pattern prints a literal Z, so the zone is
            // set to UTC to match it.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(Date())
        }

    private val deviceId: String
        get() {
            val context = contextRef.get()
            // A missing context is only reported, and the null context is still passed to
            // DeviceIdUtil.
            if (context == null) {
                Logger.warn(TAG, "getDeviceID(), context is null")
                listener?.onLogError("getDeviceID(), context is null")
            }

            return DeviceIdUtil.getFormattedDeviceId(context)


        }

    //  Get network type in string format
    val networkType: String
        get() {
            val context = contextRef.get()
            if (context == null) {
                Logger.warn(TAG, "getNetworkInfo(), context is null")
                listener?.onLogError("getNetworkInfo(), context is null")
            }

            return NetworkUtils.getNetworkType(context)
        }

    /**
     * Max file size for writing to FileOutputStream
     */
    open fun getMaxFileSize() = 4096 * 64L

    fun getSequenceNumber(): String = this.sequenceNumber.toString()

    fun startSession() {
        fileWriter = LogFileWriter(getMaxFileSize())
        setSessionId(UUID.randomUUID().toString())
        listener?.onSessionStarted()
    }

    open fun nextSequenceNumber(): String = (++sequenceNumber).toString()

    companion object {
        private val TAG = PlayLogWriter::class.java.simpleName
    }

}
