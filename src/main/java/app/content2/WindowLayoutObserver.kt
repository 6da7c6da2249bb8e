/*
 * Gives Java callers a static entry point that passes an activity and its layout-change callback
 * to the setupWindowInfoTracker extension.
 */
package app.content2

import androidx.appcompat.app.AppCompatActivity
import androidx.window.layout.WindowLayoutInfo
import app.extension.setupWindowInfoTracker

object WindowLayoutObserver {

    @JvmStatic
    fun observe(activity: AppCompatActivity, onWindowLayoutInfoChange: (WindowLayoutInfo) -> Unit) {
       activity.setupWindowInfoTracker(onWindowLayoutInfoChange)
    }
}
