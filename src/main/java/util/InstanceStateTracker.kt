package util

import android.os.Bundle

/**
 * Whether this process has saved an activity's state. A saved state handed to an activity that
 * this process never saved comes from a process the system ended, and the app then starts over
 * from Bootstrap.
 */
object InstanceStateTracker {
    private var stateSaved = false

    @JvmStatic
    fun setStateSaved(saved: Boolean) {
        stateSaved = saved
    }

    @JvmStatic
    fun shouldRestart(savedInstanceState: Bundle?): Boolean = savedInstanceState != null && !stateSaved
}
