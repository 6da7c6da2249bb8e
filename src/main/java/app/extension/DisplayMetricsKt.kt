/*
 * Returns the display size in pixels as (height, width), with height first.
 */
package app.extension

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics

fun Activity.getScreenSize(): Pair<Int, Int> {
    val displayMetrics = DisplayMetrics()
    // On API 30 and above the activity's display gives its real size; if that display is null the
    // pair stays (0, 0).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display?.getRealMetrics(displayMetrics)
    } else {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }
    return Pair(displayMetrics.heightPixels, displayMetrics.widthPixels)
}
