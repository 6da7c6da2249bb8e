/*
 * Extensions that run flow collection and window-layout tracking only while the activity is at
 * least STARTED, plus a test on the last entries in the fragment list. Each collector is cancelled
 * when the activity drops below STARTED and restarted when it returns.
 */
package app.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

inline fun <T> AppCompatActivity.collectFlowWhenStart(flow: kotlinx.coroutines.flow.Flow<T>, crossinline flowAction: (value: T) -> Unit) {
    lifecycleScope.launch {
        // Every restart collects the flow again from scratch, so a cold flow re-emits its values
        // after each return to STARTED.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect {
                flowAction.invoke(it)
            }
        }
    }
}

// True when the topmost fragment is of the given class and the one below it is not.
fun AppCompatActivity.isTopFragmentInstance(clazz: Class<*>): Boolean {
    val allFragments = supportFragmentManager.fragments
    // With two or more fragments the last must match and the one before it must not, so [A, B]
    // with clazz B gives true while [B, B] gives false.
    return if (allFragments.isEmpty()) {
        false
    } else if (allFragments.size == 1 && clazz.isInstance(allFragments.single())) {
        true
    } else clazz.isInstance(allFragments[allFragments.size - 1]) && !clazz.isInstance(allFragments[allFragments.size - 2])
}

fun AppCompatActivity.setupWindowInfoTracker(onWindowLayoutInfoChange: (layoutInfo: WindowLayoutInfo) -> Unit) {
    val windowInfoTracker: WindowInfoTracker = WindowInfoTracker.getOrCreate(this)
    // The callback runs on the main thread and gets a new layout each time the window's fold or
    // posture information changes.
    lifecycleScope.launch(Dispatchers.Main) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            windowInfoTracker.windowLayoutInfo(this@setupWindowInfoTracker).collect { newLayoutInfo ->
                onWindowLayoutInfoChange(newLayoutInfo)
            }
        }
    }
}
