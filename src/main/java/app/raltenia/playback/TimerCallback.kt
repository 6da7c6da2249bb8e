/*
 * Receives a duration on each tick, then a single notice when finished.
 */
package app.raltenia.playback

interface TimerCallback {
    fun onTick(duration: Long)
    fun onFinished()
}
