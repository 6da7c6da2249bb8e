package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collect [flow] at [Lifecycle.State.STARTED] state in fragment lifecycle.
 * Launch a new coroutine to collect [flow] and only collect values at [Lifecycle.State.STARTED] state.
 * The collection will be paused when lifecycle state is lower than [Lifecycle.State.STARTED] and
 * will be resumed when back to [Lifecycle.State.STARTED]. You can check [repeatOnLifecycle] for the
 * details.
 */
fun <T> Fragment.collectFlowWhenStart(
    flow: Flow<T>,
    collect: (T) -> Unit
) {
    // viewLifecycleOwner throws if there is no view, so call this only while the view exists.
    // Collection ends when the view is destroyed, even if the fragment survives.
    viewLifecycleOwner.lifecycleScope.launch {
        // Below STARTED the collection is cancelled, and it restarts from scratch on return, so a
        // cold flow emits again from the beginning.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect {
                collect.invoke(it)
            }
        }
    }
}

/**
 * Fragment is currently attached to activity
 */
fun Fragment.isAttached(): Boolean = isAdded && !isDetached
