/*
 * Reports true only while the activity is neither finishing nor destroyed.
 */
package extensions

import android.app.Activity

fun Activity.isAlive(): Boolean = !isFinishing && !isDestroyed
