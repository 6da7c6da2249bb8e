package app.coroutine

import app.util2.tagOf
import kotlinx.coroutines.CancellableContinuation
import app.raltenia.playback.Logger

// Resumes only while the continuation is still active; a cancelled one is only logged.
fun <T> CancellableContinuation<T>.resumeSafely(data: T) {
    // isActive is also false after an earlier resume, so a repeated call only logs.
    if (isActive) {
        resumeWith(Result.success(data))
    } else {
        Logger.w(this.tagOf(), "Trying to resume $this with $data but coroutine was cancelled.")
    }
}
