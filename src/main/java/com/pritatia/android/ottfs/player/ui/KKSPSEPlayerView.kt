/*
 * Inflates a layout holding an EPlayerView and a SubtitleView, keeps the subtitle area's aspect
 * ratio matched to the video, and feeds player cues to the subtitle view. createKKSPSEPlayerView
 * binds a player by moving the cue listener from the previous player to the new one and showing
 * the new player's current cues at once. Window attach and detach add and remove the same
 * listener.
 */
package com.pritatia.android.ottfs.player.ui

import com.lanretix.android.raltenia.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.widget.FrameLayout

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.pritatia.android.ottfs.player.pse.EPlayerView


class KKSPSEPlayerView : FrameLayout {

    private var playerView: EPlayerView? = null
    private var subtitleView: SubtitleView? = null
    private var subtitleRoot: AspectRatioFrameLayout? = null
    private var currentPlayer: SimpleExoPlayer? = null
    /**
     * True while componentListener is registered on currentPlayer. It prevents double registration
     * and skips removal when nothing was added.
     */
    private var listenersAdded = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.kks_pse_player_view, this)
        subtitleView = view?.findViewById(R.id.subtitle_view)
        playerView = view?.findViewById(R.id.pse_view)
        subtitleRoot = view?.findViewById(R.id.subtitle_root)

        subtitleView?.setUserDefaultStyle()
        subtitleView?.setUserDefaultTextSize()

        val layoutParams = playerView?.layoutParams
        (layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER
        playerView?.setPseViewCallback(object : EPlayerView.PseViewCallback {
            override fun onVideoSizeChanged(aspectRatio: Float) {
                // Every video size change resizes the subtitle root, so subtitles stay within the
                // video's area.
                subtitleRoot?.setAspectRatio(aspectRatio)
            }
        })
    }

    fun setSecure(enable: Boolean) {
        // Secure mode applies only when the EPlayerView is a SurfaceView; otherwise the call does
        // nothing.
        if (playerView is SurfaceView) {
            val surfaceView = playerView as SurfaceView
            surfaceView.setSecure(enable)
        }
    }

    fun enablePSE(enable: Boolean) {
        playerView?.enablePse(enable)
    }

    fun isEnablePSE(): Boolean {
        return playerView?.isPseEnabled() ?: false
    }

    fun createKKSPSEPlayerView(
        player: SimpleExoPlayer?
    ) {
        // This must run before currentPlayer is reassigned, because removal acts on currentPlayer
        // and would otherwise miss the old player.
        removePlayerListeners()
        currentPlayer = player
        playerView?.setSimpleExoPlayer(player)
        val textComponent = player?.textComponent
        // Seeding with currentCues shows subtitles that are already active without waiting for the
        // next cue change.
        if (textComponent != null) {
            subtitleView?.setCues(textComponent.currentCues)
        }
        // The listeners are taken off the previous player before being added to this one, and
        // are taken off while the view is detached from the window.
        addPlayerListeners()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addPlayerListeners()
    }

    override fun onDetachedFromWindow() {
        removePlayerListeners()
        super.onDetachedFromWindow()
    }

    private fun addPlayerListeners() {
        val p = currentPlayer
        // With a null player, currentPlayer stays null, so this returns early and the flag stays
        // false.
        if (listenersAdded || p == null) return
        p.textComponent?.addTextOutput(componentListener)
        p.addListener(componentListener)
        listenersAdded = true
    }

    private fun removePlayerListeners() {
        if (!listenersAdded) return
        currentPlayer?.textComponent?.removeTextOutput(componentListener)
        currentPlayer?.removeListener(componentListener)
        listenersAdded = false
    }

    /**
     * Only onCues is overridden, and it forwards cues to the subtitle view; the
     * Player.EventListener callbacks keep their default behavior.
     */
    private val componentListener = object : Player.EventListener, TextOutput {
        override fun onCues(cues: MutableList<Cue>) {
            subtitleView?.onCues(cues)
        }
    }
}
