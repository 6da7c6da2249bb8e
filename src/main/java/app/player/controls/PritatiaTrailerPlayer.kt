/*
 * Implements TrailerPlayer by forwarding each call to a PritatiaPlayerAdapter and registers itself
 * as that player's event listener. Playback state, errors and video size then flow back into
 * PlayerControls and the width and height fields. load initialises the player on the surface
 * view's current surface, so it comes before play and pause.
 */
package app.player.controls

import android.content.Context
import android.view.SurfaceView
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener

/**
 * Trailer player on a preview surface: loading shows the spinner, a ready player swaps the
 * thumbnail for the video and the play/pause button follows playback; an error or the end brings
 * the thumbnail back.
 */
class PritatiaTrailerPlayer(
    private val surfaceView: SurfaceView,
    private val context: Context,
    private val controls: PlayerControls,
    private val player: PritatiaPlayerAdapter,
) : TrailerPlayer, KKSPlayerEventListener {

    /**
     * Set only by onVideoSizeChanged, so both stay 0 until the player reports a size.
     */
    override var width = 0
        private set
    override var height = 0
        private set

    override fun load(url: String, position: Long, hdr: Boolean) {
        controls.show(ControlType.LOADING)
        // Passing this as the listener routes the player's callbacks to the overrides below.
        player.load(context, surfaceView.holder.surface, url, position, hdr, this)
    }

    override fun play() {
        player.play()
        // The button switches at once; a later READY state sets it again from playWhenReady.
        showPlaying(true)
    }

    override fun pause() {
        player.pause()
        showPlaying(false)
    }

    override fun setVolume(volume: Float) = player.setVolume(volume)

    override fun release() = player.release()

    /**
     * BUFFERING shows the spinner, and any state other than READY or ENDED hides it.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {
        when (playbackState) {
            KKSPlaybackState.BUFFERING -> controls.show(ControlType.LOADING)
            KKSPlaybackState.READY -> {
                controls.hide(ControlType.LOADING)
                controls.hide(ControlType.THUMBNAIL)
                showPlaying(playWhenReady)
            }
            KKSPlaybackState.ENDED -> {
                controls.show(ControlType.THUMBNAIL)
                showPlaying(false)
            }
            else -> controls.hide(ControlType.LOADING)
        }
    }

    override fun onPlayerError(error: KKSPlaybackError) {
        controls.hide(ControlType.LOADING)
        // Unlike ENDED, an error also hides the preview panel.
        controls.hide(ControlType.PREVIEW_PANEL)
        controls.show(ControlType.THUMBNAIL)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        this.width = width
        this.height = height
    }

    /**
     * Shows one button and hides the other: playing true shows PAUSE_BUTTON and hides PLAY_BUTTON.
     */
    private fun showPlaying(playing: Boolean) {
        controls.show(if (playing) ControlType.PAUSE_BUTTON else ControlType.PLAY_BUTTON)
        controls.hide(if (playing) ControlType.PLAY_BUTTON else ControlType.PAUSE_BUTTON)
    }
}
