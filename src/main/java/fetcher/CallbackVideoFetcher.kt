package fetcher

import app.playback.StreamingPlaybackRequest

/**
 * A streaming fetcher that reports the end of a fetch through onFetchSuccess: the video fetcher
 * calls onNoVideo once the current video is resolved, whether or not a series was fetched.
 */
abstract class CallbackVideoFetcher(videoId: Int, seriesId: Int, tabType: Int) :
    StreamingPlaybackRequest(videoId, seriesId, tabType) {

    abstract fun onFetchSuccess()

    override fun onNoVideo() {
        onFetchSuccess()
    }
}
