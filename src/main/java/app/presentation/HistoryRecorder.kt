package app.presentation

import app.request.WatchPositionRequest

/**
 * Records how far a video was watched (on a Cast device, where the app's own player doesn't run):
 * the position goes to the server's played-videos history, in whole seconds.
 */
object HistoryRecorder {
    @JvmStatic
    fun record(videoId: Int, positionMs: Long) {
        WatchPositionRequest(videoId, positionMs / 1000).start()
    }
}
