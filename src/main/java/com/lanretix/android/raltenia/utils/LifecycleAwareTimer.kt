/*
 * Runs a countdown toward an end time set once at construction, pausing and resuming with a
 * lifecycle. The timer registers itself as an observer when created. onResume starts a
 * CountDownTimer for the remaining time, or reports it finished if the end time has passed.
 * onPause cancels the timer, and onDestroy or stop cancels it and unregisters. Ticks and
 * completion are passed to the callback.
 */
package com.lanretix.android.raltenia.utils

import android.os.CountDownTimer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.raltenia.playback.TimerCallback

class LifecycleAwareTimer(
    private val duration: Long? = DEFAULT_DURATION,
    private val interval: Long? = DEFAULT_INTERVAL,
    private val lifecycle: Lifecycle,
    private val callback: TimerCallback
) : DefaultLifecycleObserver {

    companion object {
        private const val DEFAULT_DURATION = 60000L
        private const val DEFAULT_INTERVAL = 1000L
    }

    class TickCountDownTimer(millisInFuture: Long, private val timer: LifecycleAwareTimer, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            timer.callback.onFinished()
            timer.lifecycle.removeObserver(timer)
        }

        override fun onTick(millisUntilFinished: Long) {
            timer.callback.onTick(millisUntilFinished)
        }
    }

    /**
     * The end time is measured on the wall clock, so time spent paused still counts: with a 60000
     * ms duration, pausing at 20 s and resuming at 50 s leaves 10000 ms.
     */
    private val endTimeMillis: Long = System.currentTimeMillis() + (duration ?: DEFAULT_DURATION)
    private var timer: CountDownTimer? = null

    init {
        // If the owner is already resumed, it receives onResume at once, which starts the timer.
        lifecycle.addObserver(this)
    }

    fun stop() {
        timer?.cancel()
        lifecycle.removeObserver(this)
    }

    fun isExpired() = endTimeMillis - System.currentTimeMillis() <= 0

    fun startTimer() {

        timer?.cancel()
        timer = null

        val durationRemaining = endTimeMillis - System.currentTimeMillis()
        val actualInterval = interval ?: DEFAULT_INTERVAL
        timer = TickCountDownTimer(durationRemaining, this, actualInterval)
        timer?.start()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stop()
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        timer?.cancel()
    }

    override fun onResume(owner: LifecycleOwner) {

        if (isExpired()) {
            callback.onFinished()
            stop()
        } else {
            startTimer()
        }
    }
}
