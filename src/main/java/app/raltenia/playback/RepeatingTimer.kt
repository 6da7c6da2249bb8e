/*
 * Runs an action repeatedly at a fixed rate after an initial delay, always delivering it on the
 * main thread. A java.util.Timer thread fires a TimerTask that only posts the action to a
 * main-looper Handler. start and stop work as a pair: a running timer ignores further start calls,
 * and stop cancels both the task and the timer so the next start builds fresh ones.
 */
package app.raltenia.playback

import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import java.util.Timer
import java.util.TimerTask

class RepeatingTimer(
    private var action: () -> Unit,
    private val delayMs: Long,
    private val periodMs: Long
) {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    @VisibleForTesting
    fun createTimer(): Timer {
        return Timer()
    }

    @VisibleForTesting
    fun createTimerTask(): TimerTask {
        return MainThreadTimerTask(action, createMainHandler())
    }

    @VisibleForTesting
    fun isRunning(): Boolean {
        return timer != null
    }

    /**
     * Set new action for the timer.
     *
     * If the timer is running, it is restarted with the new action.
     *
     * @param newAction The new action for the timer.
     */
    @UiThread
    fun setAction(newAction: () -> Unit) {
        action = newAction

        // The running task holds the action it was built with, so the timer has to be rebuilt to
        // pick up the new one. The restart waits delayMs again before the first run.
        if (isRunning()) {
            stop()
            start()
        }
    }

    @UiThread
    fun start() {
        Logger.debug(TAG, "start()")

        if (isRunning()) {
            Logger.debug(TAG, "timer already start, ignore.")
            return
        }

        timerTask = createTimerTask()
        timer = createTimer()
        timer?.scheduleAtFixedRate(timerTask, delayMs, periodMs)
    }

    @UiThread
    fun stop() {
        Logger.debug(TAG, "stop()")

        timerTask?.cancel()
        timerTask = null

        timer?.cancel()
        timer = null
    }

    private class MainThreadTimerTask(
        private val action: () -> Unit,
        private val handler: Handler
    ) : TimerTask() {
        override fun run() {
            handler.post {
                invokeAction()
            }
        }

        private fun invokeAction() {
            action()
        }
    }

    companion object {
        private val TAG = RepeatingTimer::class.java.simpleName
    }
}
