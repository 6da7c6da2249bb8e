/*
 * Converts dp to pixels and doubles to ints.
 */
package app.util2

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Adding 0.5 before truncating rounds the result, so 10 dp at density 2.75 gives 28 px.
 */
inline val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Double to Int
 */
fun Double.doubleToIntOrZero(): Int = if (isNaN()) 0 else this.roundToInt()
