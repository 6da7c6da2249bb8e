package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Runs the action at once and ignores further calls until intervalMs has passed.
fun <T> debounce(intervalMs: Long = 300L, scope: CoroutineScope, action: (T) -> Unit): (T) -> Unit {
    var job: Job? = null
    return { param: T ->
        if (job == null) {
            // job is cleared only after action and the delay finish, so calls in that window are
            // dropped, not queued.
            job = scope.launch {
                action(param)
                delay(intervalMs)
                job = null
            }
        }
    }
}
