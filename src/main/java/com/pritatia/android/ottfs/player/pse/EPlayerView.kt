package com.pritatia.android.ottfs.player.pse

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener

/**
 * Video surface of the picture-enhancement (PSE) view. The enhancement pass is a GL renderer that
 * isn't rebuilt here: the player draws straight into this surface and the PSE switch is only kept,
 * so enabling it shows the plain picture. Video size changes are reported as an aspect ratio.
 */
class EPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoListener {

    interface PseViewCallback {
        fun onVideoSizeChanged(aspectRatio: Float)
    }

    private var player: SimpleExoPlayer? = null
    private var callback: PseViewCallback? = null
    private var pseEnabled = false

    fun setPseViewCallback(callback: PseViewCallback?) {
        this.callback = callback
    }

    fun setSimpleExoPlayer(player: SimpleExoPlayer?) {
        this.player?.let {
            it.removeVideoListener(this)
            it.clearVideoSurfaceView(this)
        }
        this.player = player
        player?.addVideoListener(this)
        player?.setVideoSurfaceView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        player?.addVideoListener(this)
    }

    override fun onDetachedFromWindow() {
        player?.removeVideoListener(this)
        super.onDetachedFromWindow()
    }

    fun enablePse(enable: Boolean) {
        pseEnabled = enable
    }

    fun isPseEnabled(): Boolean = pseEnabled

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (height > 0) callback?.onVideoSizeChanged(width * pixelWidthHeightRatio / height)
    }
}
