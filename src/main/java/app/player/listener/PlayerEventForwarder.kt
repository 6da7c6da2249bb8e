/*
 * Receives ExoPlayer callbacks through three listener interfaces and passes a subset of them on to
 * every registered KKSPlayerEventListener. On the way, ExoPlayer values are converted with
 * extension functions: errors, state ints, discontinuity reasons and media load data each go
 * through their `toKKS…` function. Track changes also write the selected audio language onto the
 * shared `player`, and this happens before listeners are told. Some callbacks only log and reach
 * no listener. Listeners are added through addListener, with duplicates skipped, and are all
 * removed by clearListeners.
 */
package app.player.listener

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoListener
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import com.pritatia.android.ottfs.player.data.toKKSDiscontinuityReason
import com.pritatia.android.ottfs.player.data.toKKSMediaLoadData
import com.pritatia.android.ottfs.player.data.toKKSPlaybackError
import com.pritatia.android.ottfs.player.data.toKKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import app.raltenia.playback.Logger
import java.io.IOException

/**
 * `player` is only written to, in onTracksChanged; no other callback reads or changes it.
 */
class PlayerEventForwarder(private val player: KKSPlayerImpl
): Player.EventListener, VideoListener, AnalyticsListener {

    companion object {
        private val tag = PlayerEventForwarder::class.java.simpleName
    }

    /**
     * Dispatch follows registration order, because addListener appends and forEach walks the list
     * from the start.
     */
    private val listeners = ArrayList<KKSPlayerEventListener>()

    /**
     * Only logs; listeners get playback parameters from the AnalyticsListener overload further
     * down instead.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Logger.debug(tag, "onPositionDiscontinuity")
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        Logger.debug(tag, "onTracksChanged")

        // Walks every renderer slot. An empty slot, or a selection that is not an
        // ExoTrackSelection, gives null for both mime type and language. For example, with slots
        // for video, "audio/mp4a-latm" and text, only the middle slot updates the audio track. If
        // several slots hold audio, the last one wins. If none do, the previous value is kept.
        for (i in 0 until trackSelections.length) {
            var trackMimeType = (trackSelections[i] as? ExoTrackSelection)?.selectedFormat?.sampleMimeType
            var trackLanguage = (trackSelections[i] as? ExoTrackSelection)?.selectedFormat?.language
            Logger.warn(tag, "sampleMimeType:" +trackMimeType)

            // The language of the selected audio track becomes the player's current audio track
            if (trackMimeType?.startsWith("audio") == true) {
                // A null language is still written, so an audio selection without a language
                // clears currentAudioTrack.
                player.currentAudioTrack = trackLanguage
                Logger.debug(tag, "current audioTrack:" +player.currentAudioTrack)
            }
        }

        // Runs after the loop, so listeners reading player.currentAudioTrack already see the new
        // language; the arrays themselves are passed on unconverted.
        listeners.forEach { listener ->
            listener.onTracksChanged(trackGroups, trackSelections)
        }
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Logger.debug(tag, "onLoadStarted")
        // Listeners receive only the URI of the load; eventTime and mediaLoadData are dropped.
        listeners.forEach { listener ->
            listener.onLoadStarted(loadEventInfo.uri)
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        Logger.warn(tag, "onLoadError")
        // The IOException and the wasCanceled flag are not passed on, so listeners learn only that
        // some load failed.
        listeners.forEach { listener ->
            listener.onLoadError()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // The conversion runs once for this log line and is called again inside the loop for each
        // listener.
        Logger.error(tag, "onPlayerError error ${error.toKKSPlaybackError()}", error)
        listeners.forEach { listener ->
            listener.onPlayerError(error.toKKSPlaybackError())
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
        Logger.debug(tag, "onPlayerStateChanged playWhenReady: $playWhenReady, state: $state")
        // playWhenReady is passed through as is, and only the state int is mapped.
        listeners.forEach { listener ->
            listener.onPlayerStateChanged(playWhenReady, state.toKKSPlaybackState())
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        Logger.debug(tag, "onPositionDiscontinuity reason: $reason")
        listeners.forEach { listener ->
            listener.onPositionDiscontinuity(reason.toKKSDiscontinuityReason())
        }
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        Logger.debug(tag, "onVideoSizeChanged width: $width, height: $height, " +
                "unappliedRotationDegrees: $unappliedRotationDegrees, pixelWidthHeightRatio: $pixelWidthHeightRatio")
        listeners.forEach { listener ->
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        }
    }

    override fun onRenderedFirstFrame() {
        Logger.debug(tag, "onRenderedFirstFrame")
        listeners.forEach { listener ->
            listener.onRenderedFirstFrame()
        }
    }

    /**
     * This and the four callbacks after it only log; nothing is relayed to the listeners.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {
        Logger.debug(tag, "onRepeatModeChanged repeatMode: $repeatMode")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Logger.debug(tag, "onShuffleModeEnabledChanged shuffleModeEnabled: $shuffleModeEnabled")
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        Logger.debug(tag, "onLoadingChanged isLoading:" +isLoading)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        Logger.debug(tag, "onTimelineChanged")
    }

    override fun onSeekProcessed() {
        Logger.debug(tag, "onSeekProcessed")
    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        Logger.debug(tag, "onDownstreamFormatChanged")
        listeners.forEach { listener ->
            listener.onDownstreamFormatChanged(mediaLoadData.toKKSMediaLoadData())
        }
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        Logger.debug(tag, "onBandwidthEstimate totalLoadTimeMs: $totalLoadTimeMs, totalBytesLoaded: $totalBytesLoaded, bitrateEstimate: $bitrateEstimate")
        // The three figures are forwarded exactly as received, with no conversion or smoothing.
        listeners.forEach { listener ->
            listener.onBandwidthEstimate(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        }
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
        // Unlike the other relayed callbacks this one does not log, and it passes the raw
        // ExoPlayer eventTime to listeners.
        super.onVolumeChanged(eventTime, volume)
        listeners.forEach { listener ->
            listener.onVolumeChanged(eventTime, volume)
        }
    }

    override fun onPlaybackParametersChanged(
        eventTime: AnalyticsListener.EventTime,
        playbackParameters: PlaybackParameters
    ) {
        // A qualified super call runs Player.EventListener's own default, not this class's
        // one-argument override, so "onPositionDiscontinuity" is not logged from here.
        super<Player.EventListener>.onPlaybackParametersChanged(playbackParameters)
        Logger.debug(tag, "onPlaybackParametersChanged: $playbackParameters")
        listeners.forEach { listener ->
            listener.onPlaybackParametersChanged(playbackParameters)
        }
    }

    fun addListener(listener: KKSPlayerEventListener) {
        // Membership is checked with equals, so a listener added twice still gets each event only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * After clearing, callbacks still log and still update currentAudioTrack; they just reach no
     * listener.
     */
    fun clearListeners() {
        listeners.clear()
    }
}
