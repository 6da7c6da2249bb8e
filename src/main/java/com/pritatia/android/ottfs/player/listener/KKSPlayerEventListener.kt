/*
 * Declares the callbacks through which player events reach the app. Some arrive as the player's
 * own wrapped types (state, error, discontinuity reason, load data) and others as ExoPlayer types
 * passed through unchanged. Because each body is empty, an implementer overrides only the events
 * it needs.
 */
package com.pritatia.android.ottfs.player.listener

import android.net.Uri
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.pritatia.android.ottfs.player.data.KKSDiscontinuityReason
import com.pritatia.android.ottfs.player.data.KKSMediaLoadData
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackState

/**
 * Player events relayed by PlayerEventForwarder. Every callback does nothing unless overridden.
 */
interface KKSPlayerEventListener {
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {}
    fun onPlayerError(error: KKSPlaybackError) {}
    fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    fun onLoadStarted(uri: Uri) {}
    /**
     * No details of the failure are passed, so a listener learns only that a load failed.
     */
    fun onLoadError() {}
    fun onPositionDiscontinuity(reason: KKSDiscontinuityReason) {}
    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
    fun onRenderedFirstFrame() {}
    fun onDownstreamFormatChanged(mediaLoadData: KKSMediaLoadData) {}
    fun onBandwidthEstimate(totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}
    /**
     * This is the only callback that also carries the raw AnalyticsListener.EventTime.
     */
    fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {}
    fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
}
