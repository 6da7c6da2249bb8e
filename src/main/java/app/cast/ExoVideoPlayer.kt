/*
 * Wraps a KKSPlayer in a MediaDownloader subclass that plays a stream on a SurfaceView and reports
 * status as numeric code pairs through notifyListeners, plus an optional PlayerListener. A URL
 * arrives through keepScreenOn, and then either keepScreenOn or the surface callback builds the
 * player with initPlayer once the state is 0 or 8. The player then calls back into
 * onPlayerStateChanged, onVideoSizeChanged and the track-selection methods, which update
 * currentState, the aspect ratio and the stored selections. The lifecycle overrides move
 * currentState between its numeric values and forward commands to the player, so both callers and
 * player callbacks share the same fields.
 */
package app.cast

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerFactory
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackErrorType
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import com.pritatia.android.ottfs.player.header.DefaultDrmLicenseHeader
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelection
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController
import app.raltenia.playback.Logger
import media.download.MediaDownloader
import media.download.PlaybackSnapshot

/**
 * durationMillis is compared with the playback position in onPositionUpdate; a null or
 * non-positive value turns that end check off, and Factory.create passes -1 by default.
 */
class ExoVideoPlayer(private val context: Context,
                     private val player: KKSPlayer,
                     private val videoName: String,
                     maxDownloadThread: Int,
                     private val subtitles: List<KKSSubtitle>?,
                     private var textOutput: TextOutput?,
                     private val durationMillis: Long? /* milliseconds */
): MediaDownloader(context, maxDownloadThread), KKSPlayerEventListener, KKSTrackSelectionController {

    /**
     * At most one receiver is held, set through setListener; in this class onDestroyed fires from
     * onStop, onProgress on every getBufferedPosition call, and onPlayingChanged(true) after
     * seekTo2.
     */
    interface PlayerListener {
        fun onReady()
        fun onPlayingChanged(playing: Boolean)
        fun onLoadingChanged(loading: Boolean)
        fun onSpeedChanged(speed: Float)
        fun onProgress(positionMs: Long)
        fun onDestroyed()
    }

    private var listener: PlayerListener? = null
    private var reportedWidth = 0
    private var reportedHeight = 0
    /**
     * Returned by getState, so reads of state in this class see this value; isNeedInitPlayer
     * treats 0 and 8 as needing a fresh player.
     */
    private var currentState = 0
    /**
     * Both selections stay null until the player calls updateSelection; until then width and
     * height fall back to the reported size and the bitrate getters return -1.
     */
    private var videoSelection: KKSTrackSelection? = null
    private var audioSelection: KKSTrackSelection? = null
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1
    /**
     * Lets onPlaybackEnded2 send the completion code 1 only once; seekTo2 clears it so a later end
     * can report again.
     */
    private var playCompleted = false /* check play complete */
    /**
     * Start point handed to player.init: zeroed on completion, set by seekTo2 and captured in
     * onPause, so a rebuilt player resumes from it.
     */
    private var position = 0L         /* not played yet */
    private var enableHdr = false
    /**
     * An empty url means no source: isNeedInitPlayer refuses to build a player, and onStop clears
     * it.
     */
    private var url: String = ""
    private var isLive: Boolean = false
    private var playbackSpeed = 1.0F
    private var subtitle: String? = null
    private var useCache: Boolean = false
    /**
     * When set, the next READY with playWhenReady pauses playback at once through onPlaybackEnded,
     * and then the flag is cleared.
     */
    private var playPending = false
    /**
     * Lower bitrate bound used by determineVideoInitialIndex; at 0, any format with a non-negative
     * bitrate qualifies.
     */
    var minBitrate = 0


    /*****************************************************************************
     ** KKSPlayer callbacks
     *****************************************************************************/

    override fun determineSelectedIndex(type: KKSTrackSelection.Type): Int {
        return -1
    }

    /**
     * Only VIDEO gets a computed start index; every other type returns -1.
     */
    override fun determineInitialIndex(type: KKSTrackSelection.Type): Int {
        return when (type) {
            KKSTrackSelection.Type.VIDEO -> determineVideoInitialIndex()
            else -> -1
        }
    }

    /**
     * A later call for the same type replaces the stored selection; types other than AUDIO and
     * VIDEO are ignored.
     */
    override fun updateSelection(type: KKSTrackSelection.Type, selection: KKSTrackSelection) {
        when (type) {
            KKSTrackSelection.Type.AUDIO -> audioSelection = selection
            KKSTrackSelection.Type.VIDEO -> videoSelection = selection
            else -> {}
        }
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        Logger.debug(TAG, "onTracksChanged(): trackSelections: $trackSelections")
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
        Logger.debug(TAG, "onVolumeChanged(): volume: $volume")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Logger.debug(TAG, "onPlaybackParametersChanged(): playbackParameters: $playbackParameters")
    }

    /**
     * Example: 1920x1080 with a pixel ratio of 1.0 gives 1.777…; a zero width or height gives 1
     * and avoids dividing by zero. The surface view must sit inside an AspectRatioFrameLayout, or
     * the cast throws.
     */
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        reportedWidth = width
        reportedHeight = height

        val ratio = if (width == 0 || height == 0) 1F else
            (width * pixelWidthHeightRatio) / height

        val parent = surfaceView.parent as AspectRatioFrameLayout
        parent.setAspectRatio(ratio)
    }

    /**
     * READY refreshes the snapshot, then moves to state 4 or 5 depending on playWhenReady;
     * BUFFERING sends the pair (0, 2) unless the state is 5; ENDED goes to onPlaybackEnded2. Other
     * states are ignored.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {
        if (playbackState == KKSPlaybackState.READY) {
            val tag = TAG

            Logger.debug(tag, "onPlayerStateChanged(), KKSPlaybackState is READY")

            updateVideoInfo()

            // State 1 is set only by initPlayer with playWhenReady, so the code 2 start notice
            // follows a keepScreenOn-driven init and is not repeated once the state becomes 4.
            if (state == 1) {
                Logger.debug(tag, "onPlayerStateChanged(), send ON_PLAYBACK_START notification")
                notifyListeners(2, null)
            }

            Logger.debug(tag, "onPlayerStateChanged(), playWhenReady = $playWhenReady")

            if (playWhenReady) {
                currentState = 4
                notifyListeners(0, 3)
                notifyListeners(3, 4)

                // onPlaybackEnded pauses the player and drops the state back to 5, so a pending
                // play becomes a load that stops on its first ready frame.
                if (playPending) {
                    onPlaybackEnded()
                    playPending = false
                }
            }
            else {
                currentState = 5
                notifyListeners(3, 5)
            }
        }
        else if (playbackState == KKSPlaybackState.BUFFERING) {
            "onPlayerStateChanged(), send LoadingStatus.BUFFERING notification"
                .apply {
                    // While the state is 5, buffering sends no notification.
                    if (state != 5) {
                        Logger.debug(TAG, this)
                        notifyListeners(0, 2)
                    }
                }
        }
        else if (playbackState == KKSPlaybackState.ENDED) {
            onPlaybackEnded2();
        }
    }

    /**
     * Reached both from the ENDED state and from onPositionUpdate when the position passes
     * durationMillis; playCompleted makes the two paths together send code 1 only once.
     */
    private fun onPlaybackEnded2() {
        Logger.debug(TAG, "onPlayerStateChanged(), KKSPlaybackState is ENDED, isPlayComplete: $playCompleted")
        /* check if already send complete event */
        if (!playCompleted) {
            playCompleted = true
            position = 0L

            notifyListeners(1, null)
        }
    }

    /**
     * The error is logged and then turned into a numeric code by mapErrorType before it goes to
     * handlePlaybackError.
     */
    override fun onPlayerError(error: KKSPlaybackError) {
        val type = error.type
        val cause = error.cause

        val tag = TAG
        val message = "onPlayerError(): type: $type, cause: $cause"

        Logger.warn(tag, message)

        handlePlaybackError(mapErrorType(error))
    }

    /**
     * The listener is told before the player is released. Removing the surface callback stops a
     * later surfaceCreated from rebuilding the player, and state 8 with an empty url keeps
     * isNeedInitPlayer false until keepScreenOn supplies a new URL.
     */
    override fun onStop() {
        super.onStop()

        Logger.debug(TAG, "destroy()")

        listener?.onDestroyed()

        release()

        /* remove surface callback listener */
        surfaceView.holder.removeCallback(surfaceCallback)

        url = ""
        currentState = 8
    }

    /**
     * Hides the surface and releases the player, then returns to state 0 so the next URL or
     * surface creation rebuilds it.
     */
    override fun onInitialize() {
        super.onInitialize()

        surfaceView?.visibility = View.INVISIBLE

        release()

        currentState = 0
    }

    /**
     * On creation, if a URL is waiting and the state is 0 or 8, this builds the player paused
     * (playWhenReady false) and reports state 5; otherwise it attaches the new surface to the
     * existing player. On destruction it detaches the surface, so the player holds no dead
     * surface.
     */
    private val surfaceCallback = object: SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger.debug(TAG, "surfaceChanged()")
        }
        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.debug(TAG, "surfaceCreated()")

            if (isNeedInitPlayer()) {
                currentState = 5

                notifyListeners(3, 5)

                initPlayer(url, playWhenReady = false)
            }
            else {
                player.setVideoSurface(holder.surface)
            }
        }
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger.debug(TAG, "surfaceDestroyed()")

            player.setVideoSurface(null)
        }
    }

    /**
     * Shows the surface again after onInitialize hid it.
     */
    override fun onSurfaceChanged(view: SurfaceView?) {
        super.onSurfaceChanged(view)

        surfaceView?.visibility = View.VISIBLE
    }

    /**
     * Read only by the next initPlayer; a player that already exists keeps its HDR setting.
     */
    override fun onDownloadFinished(needToEnableHDR: Boolean) {
        Logger.debug(TAG, "setNeedToEnableHDR(), needToEnableHDR: $needToEnableHDR")

        enableHdr = needToEnableHDR
    }

    /**
     * A null path becomes an empty string; initPlayer passes this value into the DRM data.
     */
    override fun onLocalPathReady(path: String?) {
        licenseUrl = path ?: ""
    }

    /**
     * Saves the position for a later rebuild and moves to state 7; isSuspended checks for this
     * state.
     */
    override fun onPause() {
        super.onPause()

        Logger.debug(TAG, "suspend()")

        position = bufferedPosition
        currentState = 7

        notifyListeners(3, 7)
    }

    /**
     * Acts only in state 7: it reports state 5 but does not call play; playback itself restarts
     * through onStart.
     */
    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        if (isSuspended.not()) return

        Logger.debug(TAG, "resume()")

        currentState = 5
        notifyListeners(3, 5)
    }

    /**
     * Reapplies the subtitle stored by setSubtitle and sends the pair (0, 2) before asking the
     * player to play.
     */
    override fun onStart() {
        super.onStart()

        Logger.debug(TAG, "start() $subtitle")

        player.currentSubtitle = subtitle
        notifyListeners(0, 2)

        player.play()
    }

    /**
     * Playable only in states 4 and 5.
     */
    override fun isPlayable(): Boolean {
        return (state == 4 || state == 5)
    }

    /**
     * Does nothing unless isPlaying is true; otherwise it pauses the player and reports state 5.
     */
    override fun onPlaybackEnded() {
        super.onPlaybackEnded()
        if (isPlaying.not()) return

        Logger.debug(TAG, "pause()")

        player.pause()

        currentState = 5
        notifyListeners(3, 5)
    }

    private val isSuspended get() = (state == 7)

    /**
     * On IllegalStateException the player is released and init is retried once with the same
     * arguments, so a second failure escapes to the caller. State 1 is set only when playWhenReady
     * is true; the paused path from surfaceCreated keeps the state 5 that its caller set.
     */
    private fun initPlayer(videoUrl: String, playWhenReady: Boolean = true) {
        Logger.debug(TAG, "initPlayer(), playWhenReady=$playWhenReady")

        // Headers and licenseUrl come from the superclass and onLocalPathReady; enableHdr,
        // useCache and subtitles are read at this moment, so later changes apply only to the next
        // init.
        val parameters = Factory.createParameters(context, this, headers, KKSDrmScheme.PLAYREADY, licenseUrl, videoName, videoUrl, enableHdr, subtitles)

        try {
            // position is 0 on a first play, or the value saved by onPause, seekTo2 or completion.
            player.init(context, position, playWhenReady, parameters, this, useCache, textOutput)
        }
        catch (exception: IllegalStateException) {
            val tag = TAG

            Logger.error(tag, "initPlayer(), exception = $exception")

            exception.printStackTrace()

            Logger.warn(tag, "initPlayer(), exception occur, release player and init again")

            release()

            player.init(context, position, playWhenReady, parameters, this, useCache, textOutput)
        }

        /* set new video surface */
        player.setVideoSurface(surfaceView.holder.surface)

        if (playWhenReady) {
            currentState = 1
        }
    }

    /**
     * Must run before keepScreenOn or any surface event, because initPlayer, release paths and
     * onVideoSizeChanged all use surfaceView. Registering the callback is what lets surfaceCreated
     * build a paused player.
     */
    override fun setupSurfaceKeepScreenOn(videoView: SurfaceView) {
        super.setupSurfaceKeepScreenOn(videoView)

        Logger.debug(TAG, "setVideoView()")

        surfaceView = videoView
        surfaceView.holder.addCallback(surfaceCallback)

        surfaceView.holder.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Releases first and then clears the surface reference on the player.
     */
    override fun release() {
        player.release()

        player.setVideoSurface(null)
    }

    /**
     * Stores the value as well, so onStart can reapply it.
     */
    fun setSubtitle(value: String?) {
        player.currentSubtitle = value
        subtitle = value
    }

    fun setListener(listener: PlayerListener) {
        this.listener = listener
    }
    fun setLive(value: Boolean) {
        Logger.debug(TAG, "setIsLive(), isLive=$value")
        isLive = value
    }
    /**
     * Applied to the player at once; playbackSpeed only keeps the value.
     */
    fun setSpeed(value: Float) {
        player.speed = value
        playbackSpeed = value
    }

    /**
     * Takes effect at the next initPlayer.
     */
    fun setUseCache(value: Boolean) {
        useCache = value
    }

    /**
     * A null path only logs and keeps the old url. Otherwise the URL is stored, the player is
     * built to play at once if the state is 0 or 8, and the pair (0, 2) is sent whether or not a
     * build happened.
     */
    override fun keepScreenOn(path: String?) {
        super.keepScreenOn(path)

        if (path == null) {
            Logger.warn(TAG, "playMPD(), url is null")
            return
        }

        url = path

        Logger.debug(TAG, "playMPD(), path: $path")

        if (isNeedInitPlayer()) {
            initPlayer(path)
        }

        notifyListeners(0, 2)
    }

    fun setPlayPending(value: Boolean) {
        playPending = value
    }

    override fun getState(): Int {
        return currentState
    }

    /**
     * Prefers the selected format's width; without a selection it returns the last
     * onVideoSizeChanged width, or 0 before any callback.
     */
    override fun getVideoWidth(): Int {
        val videoSelection = this.videoSelection

        val value: Int = videoSelection?.selectedFormatWidth ?: reportedWidth

        Logger.debug(TAG, "getCurrentWidth(): $value")

        return value
    }

    /**
     * Same fallback as getVideoWidth, using height.
     */
    override fun getVideoHeight(): Int {
        val videoSelection = this.videoSelection

        val value: Int = videoSelection?.selectedFormatHeight ?: reportedHeight

        Logger.debug(TAG, "getCurrentHeight(): $value")

        return value
    }

    override fun getCurrentPosition(): Long {
        val value = (player.bufferedPosition - player.currentPosition)

        Logger.debug(TAG, "getBufferedDurationMs(): $value")

        return value
    }

    /**
     * Returns -1 until the player has supplied an audio selection.
     */
    val currentAudioBitrate: Long get() {
        val audioSelection = this.audioSelection
        if (audioSelection != null) {
            return audioSelection.selectedFormatBitrate.toLong()
        }

        Logger.warn(TAG, "getCurrentAudioBitrate(), audioSelection is null")

        return -1L
    }

    val currentAudioTrack: Int get() {
        val value = audioTrackIndex

        Logger.debug(TAG, "getCurrentAudioTrack(): $value")

        return value
    }

    /**
     * Returns -1 until a video selection exists; getBitrate passes this through as an Int.
     */
    val currentVideoBitrate: Long get() {
        val videoSelection = this.videoSelection
        if (videoSelection != null) {
            return videoSelection.selectedFormatBitrate.toLong()
        }

        Logger.warn(TAG, "getCurrentVideoBitrate(), videoSelection is null")

        return -1L
    }

    /**
     * Returns the player's current position; each call also runs the duration end check and sends
     * onProgress, so reading it can trigger a pause and the completion notice.
     */
    override fun getBufferedPosition(): Long {
        val value = player.currentPosition

        onPositionUpdate(value)
        listener?.onProgress(value)

        return value
    }

    override fun getVolume(): Int {
        val state = player.playbackState

        return when (state) {
            KKSPlaybackState.BUFFERING -> 2
            KKSPlaybackState.READY -> 3
            KKSPlaybackState.IDLE -> 0
            else -> -1
        }
    }

    override fun getFrameRate(): Int {
        val value = videoTrackIndex

        Logger.debug(TAG, "getCurrentVideoTrack(): $value")

        return value
    }

    /**
     * Scans from the last index down and takes the first one whose bitrate reaches minBitrate.
     * Example: bitrates [300k, 800k, 1500k] with minBitrate 1_000_000 give index 2; with 2_000_000
     * none qualify and -1 is stored. The null-selection log line is also written when no format
     * qualifies.
     */
    private fun determineVideoInitialIndex(): Int {
        val videoSelection = this.videoSelection
        if (videoSelection != null) {
            var index = videoSelection.length - 1

            while (index >= 0) {
                val bitrate = videoSelection.getFormatBitrateAt(index)
                if (bitrate >= minBitrate) {
                    videoTrackIndex = index

                    "determineVideoInitialIndex(), index: $index".also { message ->
                        Logger.debug(TAG, message)
                    }

                    return index
                }

                --index
            }
        }

        Logger.debug(TAG, "determineVideoInitialIndex(), videoSelection is null")

        videoTrackIndex = -1

        return -1
    }

    /**
     * Example: with durationMillis 60000, a position of 60012 pauses playback and then sends
     * completion; a null or non-positive duration skips the check.
     */
    private fun onPositionUpdate(currentPositionMs: Long) {
        durationMillis?.apply {
            if (this > 0 && currentPositionMs >= this) {
                onPlaybackEnded()
                onPlaybackEnded2()
            }
        }
    }

    /**
     * Seeking to 0 first clears playCompleted, so the replay can report completion again.
     */
    fun restart() {
        seekTo2(0)
        onStart()
    }

    override fun getDuration(): Long = player.duration

    override fun getBufferedDuration(): Long = player.totalBufferedDuration

    override fun getBitrate(): Int = currentVideoBitrate.toInt()

    /**
     * Reports onPlayingChanged(true) without checking whether the player is actually playing;
     * position is kept so a rebuilt player starts at the seek target.
     */
    override fun seekTo2(mSec: Long) {
        Logger.debug(TAG, "seekTo(): $mSec ms")

        playCompleted = false

        player.seekTo(mSec)
        position = mSec

        listener?.onPlayingChanged(true)
    }

    /**
     * True only when the state is 0 or 8 and a URL is present.
     */
    private fun isNeedInitPlayer(): Boolean {
        var isNeed = (currentState == 0 || currentState == 8) && url.isNotEmpty()
        Logger.debug(TAG, "isNeedInitPlayer(): $isNeed")
        return isNeed
    }

    /**
     * The three DRM error types share code 3; any unlisted type returns -1 and is logged with its
     * cause.
     */
    private fun mapErrorType(error: KKSPlaybackError): Int {
        val errorType: Int

        when (error.type) {
            KKSPlaybackErrorType.KKS_RENDERER_EXCEPTION -> {
                errorType = 8
            }
            KKSPlaybackErrorType.UNSUPPORTED_DRM, KKSPlaybackErrorType.NO_DRM_INFO, KKSPlaybackErrorType.DRM_SESSION -> {
                errorType = 3
            }
            KKSPlaybackErrorType.MEDIA_SOURCE -> {
                errorType = 1
            }
            KKSPlaybackErrorType.METADATA_DECODER -> {
                errorType = 0
            }
            else -> {
                errorType = -1

                val tag = TAG
                val type = error.type
                val cause = error.cause

                val message = "toKKVideoPlayerErrorType(), Non mapping errortype: $type,cause: $cause"

                Logger.warn(tag, message)
            }
        }

        return errorType
    }

    /**
     * Reuses the superclass snapshot, creating and storing one on the first READY, and overwrites
     * its fields on every READY.
     */
    private fun updateVideoInfo() {
        val videoInfo = snapshot ?: PlaybackSnapshot().also { snapshot = it }

        videoInfo.width = videoSelection?.length ?: 0
        videoInfo.height = audioSelection?.length ?: 0
        videoInfo.positionMs = player.duration
        videoInfo.frameRate = 0

        videoInfo.apply {
            val message = "updateVideoInfo(),videoTrackCount: ${width},audioTrackCount: ${height},duration: ${positionMs},sourceType: ${frameRate}"
            Logger.debug(TAG, message)
        }
    }

    companion object {
        private val TAG = ExoVideoPlayer::class.java.simpleName
    }

    /**
     * create gets a new player from KKSPlayerFactory; the default durationMills of -1 turns off
     * the position-based end check.
     */
    object Factory {
        @JvmStatic
        fun create(context: Context, videoName: String, maxDownloadThread: Int, subtitles: List<KKSSubtitle>? = null, textOutput: TextOutput? = null, durationMills: Long? = -1): ExoVideoPlayer {
            val player = KKSPlayerFactory.create()
            return ExoVideoPlayer(context, player, videoName, maxDownloadThread, subtitles, textOutput, durationMills)
        }

        /**
         * The DRM data combines the scheme, license URL, a default license header, an empty map
         * and the key request properties; null subtitles become an empty list.
         */
        fun createParameters(context: Context,
                             trackSelectionController: KKSTrackSelectionController,
                             drmKeyRequestProperties: HashMap<String, String>,
                             drmScheme: KKSDrmScheme,
                             licenseServerUrl: String,
                             videoName: String,
                             videoUrl: String,
                             enableHdr: Boolean,
                             subtitles: List<KKSSubtitle>? = null
        ): KKSPlayerParameters {

            val drmData = KKSDrmData(
                drmScheme, licenseServerUrl, DefaultDrmLicenseHeader(), hashMapOf(),
                drmKeyRequestProperties
            )

            val subtitleList = subtitles ?: emptyList()

            return KKSPlayerParameters(
                videoTitle = videoName,
                videoUrl = videoUrl,
                subtitles = subtitleList,
                trackSelectionController = trackSelectionController,
                hdrEnabled = enableHdr,
                drmData = drmData
            )
        }
    }
}
