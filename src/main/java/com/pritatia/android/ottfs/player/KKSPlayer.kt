/*
 * Declares the player contract that KKSPlayerFactory hands out. Its members cover setup through
 * the init overloads and prepareSrc, and playback control through play, pause, seeking, tracks,
 * subtitles, volume and speed. Callers read state back through properties for position, buffering,
 * the DASH manifest and live offsets. Only the two version getters and the companion's tag
 * accessor have default bodies; every other member is left to the implementing class.
 */
package com.pritatia.android.ottfs.player

import android.content.Context
import android.view.Surface

import com.google.android.exoplayer2.ExoPlayerLibraryInfo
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
        textOutputListener: TextOutput?
    )

    fun init(
        context: Context,
        playerConfig: KKSPlayerConfig
    )

    /**
     * This is the only init overload that takes needToTryOneSecondWorkaround and returns a
     * Boolean; what that result means is set by the implementation.
     */
    fun init(
        context: Context,
        startPosition: Long?,
        playWhenReady: Boolean,
        playerParameters: KKSPlayerParameters,
        eventListener: KKSPlayerEventListener,
        needToTryOneSecondWorkaround: Boolean,
        textOutputListener: TextOutput?
    ): Boolean

    fun release()

    fun seekTo(positionMs: Long)

    fun seekToDefaultPosition()

    fun setMaxVideoWidth(maxVideoWidth: Int)

    fun setMaxVideoHeight(maxVideoHeight: Int)

    fun cancelPreCache()

    fun preCache(context: Context, manifestUrl: String)

    fun getCurrentPeriod(period: Timeline.Period): Timeline.Period?

    fun getCurrentWindow(window: Timeline.Window): Timeline.Window?

    val currentTrackGroups: TrackGroupArray?

    fun stop(reset: Boolean)

    fun setAudioTrack(audioLanguage: String?)

    fun showSubtitle(show: Boolean): Boolean

    var volume: Float

    var speed: Float

    fun cancelPreCacheAndPlay()

    val isPlaying: Boolean

    fun setVideoSurface(surface: Surface?)

    fun addMetadataOutput(metadataOutput: MetadataOutput)

    fun removeMetadataOutput(metadataOutput: MetadataOutput)

    val isCurrentWindowDynamic: Boolean

    val isCurrentWindowLive: Boolean

    val currentLiveOffset: Long

    val targetLiveOffsetMs: Long

    val currentManifest: DashManifest?

    val playbackState: KKSPlaybackState

    var playerParameters: KKSPlayerParameters?

    var currentSubtitle: String?

    var currentAudioTrack: String?

    val totalBufferedDuration: Long

    val minLiveOffsetMs: Long

    val maxLiveOffsetMs: Long

    /**
     * Reports the version constant of the ExoPlayer library that is linked in, independent of
     * getPlayerVersion.
     */
    fun getExoplayerVersion(): String = ExoPlayerLibraryInfo.VERSION

    fun getPlayerVersion(): String {
        // Hard-coded literal, so it changes only when this string is edited.
        return "2.13.0"
    }

    fun enableRepeatMode(enable: Boolean)
    fun play()
    fun pause()
    val duration: Long
    val currentPosition: Long
    val bufferedPosition: Long

    companion object {
        private val TAG = KKSPlayer::class.java.simpleName

        /**
         * Returns the private TAG, which is the simple name of the KKSPlayer interface itself, not
         * of any implementation.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
