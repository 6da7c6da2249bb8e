/*
 * Holds the fields that stay fixed for one playback and stamps them onto each PlaybackTrackEvent,
 * so callers pass only the time and the action pair.
 */
package app.player.clientlog

class PlaybackEventFactory(private val videoId: Int,
                           private val isTrailer: Boolean,
                           private val playType: String,
                           private val playMode: String,
                           private val priceId: Int,
                           private val subscriptionPlanId: Int,
                           private val mIsLiveVideo: Boolean) {
    fun createEvent(trackTime: Long, action: String, subAction: String): PlaybackTrackEvent {
        // Uses integer division, so 12345 becomes 12.
        return PlaybackTrackEvent(trackTime / 1000, videoId, action, subAction,
                isTrailer, playType, playMode, priceId, subscriptionPlanId, mIsLiveVideo)
    }
}
