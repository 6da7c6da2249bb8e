package monitoring

import app.raltenia.playback.Logger

/**
 * The app's crash and monitoring log: messages, keyed properties and caught errors, written to the
 * device log while enabled (the start-up turns it on outside Robolectric). No report leaves the
 * device.
 */
class Tracker private constructor() {

    @Volatile
    private var enabled = false
    private val properties = LinkedHashMap<String, String?>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(message: String?) {
        if (enabled) Logger.i(TAG, message)
    }

    @Synchronized
    fun setProperty(key: String, value: String?) {
        properties[key] = value
        if (enabled) Logger.i(TAG, "$key = $value")
    }

    fun set(key: String, value: String?) = setProperty(key, value)

    @Synchronized
    fun report(throwable: Throwable) {
        if (enabled) Logger.e(TAG, "reported: $properties", throwable)
    }

    companion object {
        private const val TAG = "Tracker"
        private val instance = Tracker()

        @JvmStatic
        fun getInstance(): Tracker = instance
    }
}
