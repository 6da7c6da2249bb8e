package app.presentation

import android.app.Activity
import com.ixmefen.android.AndroidCSA

/**
 * Tells the CSA when a screen (activity) comes to the foreground and leaves it, so its visits and
 * time in the background are tracked.
 */
object ScreenTracker {
    @JvmStatic
    fun onScreenStart(activity: Activity) {
        AndroidCSA.startActivity(activity)
    }

    @JvmStatic
    fun onScreenStop(activity: Activity) {
        AndroidCSA.stopActivity(activity)
    }
}
