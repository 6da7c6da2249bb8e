package com.pritatia.android.ottfs.player

import android.content.Context
import android.view.Surface

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.text.TextOutput
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.data.KKSPlayerConfig
import com.pritatia.android.ottfs.player.data.KKSPlayerSource
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener

/**
 * Playback contract; KKSPlayerFactory.create supplies the KKSPlayerImpl instance.
 */
interface KKSPlayer {

    fun setEventListener(eventListener: KKSPlayerEventListener)

    @Throws(UnsupportedDrmException::class)
    fun prepareSrc(context: Context, playerSource: KKSPlayerSource)

    fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener,
        textOutputListener: TextOutput
    )

    /**
     * Overload that takes its settings as one KKSPlayerConfig instead of separate arguments.
     */
    fun init(
        context: Context,
        playerConfig: KKSPlayerConfig
    )

    /**
     * Unlike the other init overloads, this one takes needToTryOneSecondWorkaround and returns a
     * Boolean.
     */
    fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener,
        needToTryOneSecondWorkaround: Boolean,
        textOutputListener: TextOutput
    ): Boolean

    fun release()

    fun seekTo(positionMs: Long)

    fun seekToDefaultPosition()

    fun setMaxVideoWidth(maxVideoWidth: Int)

    fun setMaxVideoHeight(maxVideoHeight: Int)

    fun cancelPreCache()

    fun preCache(context: Context, manifestUrl: String)

    fun getCurrentPeriod(period: Timeline.Period): Timeline.Period

    fun getCurrentWindow(window: Timeline.Window): Timeline.Window

    fun getCurrentTrackGroups(): TrackGroupArray

    fun stop(reset: Boolean)

    fun setAudioTrack(audioLanguage: String)

    fun getCurrentAudioTrack(): String?

    fun getCurrentSubtitle(): String?

    fun showSubtitle(show: Boolean): Boolean

    fun setVolume(position: Float)

    fun getVolume(): Float

    fun setSpeed(speed: Float)

    fun getSpeed(): Float

    fun cancelPreCacheAndPlay()

    fun isPlaying(): Boolean

    fun setVideoSurface(surface: Surface?)

    fun addMetadataOutput(metadataOutput: MetadataOutput)

    fun removeMetadataOutput(metadataOutput: MetadataOutput)

    fun isCurrentWindowDynamic(): Boolean

    fun isCurrentWindowLive(): Boolean

    fun getCurrentLiveOffset(): Long

    fun getTargetLiveOffsetMs(): Long

    fun getCurrentManifest(): DashManifest?

    fun getPlaybackState(): KKSPlaybackState

    fun getPlayerParameters(): KKSPlayerParameters

    fun setPlayerParameters(playerParameters: KKSPlayerParameters)

    fun setCurrentSubtitle(subtitle: String?)

    fun setCurrentAudioTrack(audioTrack: String)

    fun getTotalBufferedDuration(): Long

    fun getMinLiveOffsetMs(): Long

    fun getMaxLiveOffsetMs(): Long

    /**
     * Reports the ExoPlayer library version, separate from this wrapper's getPlayerVersion.
     */
    fun getExoplayerVersion(): String

    /**
     * The literal is fixed in source, so it changes only when edited here or overridden.
     */
    fun getPlayerVersion(): String {
        return "2.13.0"
    }

    fun enableRepeatMode(enable: Boolean)
    fun play()
    fun pause()
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun getBufferedPosition(): Long

    companion object {
        /**
         * Private in the companion, so callers read it through getTag.
         */
        private val TAG = KKSPlayer::class.java.simpleName

        /**
         * Returns "KKSPlayer", the simple class name.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
