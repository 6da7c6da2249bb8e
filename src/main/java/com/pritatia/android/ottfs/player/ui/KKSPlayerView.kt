/*
 * Hosts the video output for a KKSPlayer in a FrameLayout whose only child is either an ExoPlayer
 * PlayerView or a KKSPSEPlayerView. setPlayer unwraps the KKSPlayerImpl to its SimpleExoPlayer,
 * keeps it in player, empties the layout and adds one of the two views. switchPlayerViewWith later
 * swaps between the two views using that same stored player. Subtitle look, the buffering
 * indicator and surface security all go through the PlayerView's subtitleView and video surface.
 * Detaching from the window removes every child and drops the player, so setPlayer must run again
 * before anything shows.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import com.pritatia.android.ottfs.player.data.KKSPlayerViewFeature
import app.raltenia.playback.Logger

class KKSPlayerView : FrameLayout {

    companion object {
        @JvmStatic private val TAG = KKSPlayerView::class.java.simpleName
    }

    enum class SphericalStereoMode(val value: String) {
        NONE("none"),
        EXTRA("spherical_stereo_mode"),
        MONO("mono"),
        TOP_BOTTOM("top_bottom"),
        LEFT_RIGHT("left_right");

        companion object {
            private val map: Map<String, SphericalStereoMode> = values().associateBy { it.value }

            /**
             * Looks up the exact string; any unmatched string, including one that differs only in
             * case, yields NONE. For example, "mono" gives MONO and "Mono" gives NONE.
             */
            fun findModeByValue(value: String): SphericalStereoMode {
                return map[value] ?: NONE
            }

        }
    }

    enum class SubtitleStyle {
        TEXT_WITH_BOARD,
        TEXT_WITH_TRANSPARENT_BACKGROUND,
        TEXT_DEFAULT_WITH_BLACK_BACKGROUND
    }

    enum class SurfaceType(val value: Int) {
        NONE(0),
        SURFACE_VIEW(1),
        TEXTURE_VIEW(2),
        SPHERICAL_GL_SURFACE_VIEW(3),
        VIDEO_DECODER_GL_SURFACE_VIEW(4)
    }

    enum class SubtitleType {
        /**
         * Caption webview
         */
        MODE_WEB,

        /**
         * Canvas exo style
         */
        MODE_CANVAS
    }

    private val playerView: PlayerView = PlayerView(context)
    private var pseView: KKSPSEPlayerView? = null
    var is360View: Boolean = false

    constructor(context: Context) : super(context) {
        playerView.useController = false
        // Goes through the setter below, so PlayerView gets SHOW_BUFFERING_WHEN_PLAYING. Property
        // initializers have already run by now, so playerView exists.
        showDefaultBuffering = true
        setDefaultSubtitleStyle()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        playerView.useController = false
        showDefaultBuffering = true
        setDefaultSubtitleStyle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        playerView.useController = false
        showDefaultBuffering = true
        setDefaultSubtitleStyle()
    }

    private var player: SimpleExoPlayer? = null

    /**
     * Sets white text with a black outline on a transparent background and window, in the default
     * typeface. TEXT_WITH_BOARD also uses this style. Does nothing when PlayerView has no subtitle
     * view.
     */
    fun setDefaultSubtitleStyle() {
        playerView.subtitleView?.apply {
            setStyle(
                CaptionStyleCompat(
                    Color.WHITE,
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                    Color.BLACK,
                    null
                )
            )
        }
    }

    /**
     * Sets white text on the colour parsed from blackBackground, with no edge and a transparent
     * window.
     */
    private fun setTransparentSubtitleStyle() {
        val blackBackground = "#B3000000"
        playerView.subtitleView?.apply {
            setStyle(
                CaptionStyleCompat(
                    Color.WHITE,
                    Color.parseColor(blackBackground),
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_NONE,
                    Color.WHITE,
                    null
                )
            )
        }
    }


    fun createAndInsertSurfaceView(context: Context, surfaceType: SurfaceType) {
        // Only SPHERICAL_GL_SURFACE_VIEW sets the flag; every other type, NONE included, clears
        // it. The surface itself is not replaced.
        is360View = when (surfaceType) {
            SurfaceType.SPHERICAL_GL_SURFACE_VIEW -> true
            else -> false
        }
        // The served PlayerView keeps the surface it was inflated with; onResume lets a spherical
        // GL surface render.
        playerView.onResume()
    }

    /**
     * removeAllViews takes playerView out as well, so the caller must add back whichever view
     * should show.
     */
    fun clearPSEPlayerView() {
        pseView = null
        removeAllViews()
    }

    fun enablePSE(b: Boolean) {
        pseView?.enablePSE(b)
    }

    fun isEnablePSE(): Boolean {
        return pseView?.isEnablePSE() ?: false
    }

    /**********************************
    Lifecycle
     *********************************/
    fun addPSEPlayerView(): KKSPSEPlayerView {
        // Clearing first keeps at most one child. The new view gets the current player, which is
        // null before setPlayer or after a detach.
        clearPSEPlayerView()
        return KKSPSEPlayerView(context).also {
            it.createKKSPSEPlayerView(player)
            addView(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removes both kinds of child, so nothing is left showing a player that has just been
        // released from this view.
        clearPSEPlayerView()

        player = null
    }

    /**********************************
    Setter
     *********************************/
    fun setPlayer(player: KKSPlayer?, enablePSE: Boolean = false) {
        // The argument must be a KKSPlayerImpl or null, because any other KKSPlayer fails the
        // cast.
        this.player = (player as KKSPlayerImpl?)?.player
        pseView = null
        removeAllViews()
        if (enablePSE) {
            pseView = addPSEPlayerView()
        } else {
            addView(playerView)
            playerView.player = this.player
        }
    }

    /**
     * Set Spherical StereoMode for the view. NONE leaves it unchanged.
     */
    fun setStereoMode(stereoMode: SphericalStereoMode) {
        // The served PlayerView takes no stereo mode; its default surface is flat.
    }

    /**
     * Set subtitle style: text with board, transparent background or default black background.
     */
    fun setSubtitleStyle(style: SubtitleStyle) {
        when (style) {
            SubtitleStyle.TEXT_WITH_BOARD -> {
                setDefaultSubtitleStyle()
            }
            SubtitleStyle.TEXT_WITH_TRANSPARENT_BACKGROUND -> {
                setTransparentSubtitleStyle()
            }
            SubtitleStyle.TEXT_DEFAULT_WITH_BLACK_BACKGROUND -> {
                playerView.subtitleView?.apply {
                    setStyle(CaptionStyleCompat.DEFAULT)
                }
            }
        }
    }

    fun setSubtitleViewType(type: SubtitleType) {
        playerView.subtitleView?.apply {
            setViewType(
                when (type) {
                    SubtitleType.MODE_WEB -> SubtitleView.VIEW_TYPE_WEB
                    SubtitleType.MODE_CANVAS -> SubtitleView.VIEW_TYPE_CANVAS
                }
            )
        }
    }

    /**
     * Only acts when the PlayerView's surface is a SurfaceView, and then the PSE view gets the
     * same flag. Otherwise a warning is logged and neither view changes.
     */
    fun setSurfaceViewSecure(secure: Boolean) {
        (playerView.videoSurfaceView as? SurfaceView)?.let {
            pseView?.setSecure(secure)
            it.setSecure(secure)
        } ?: Logger.warn(TAG, "videoSurfaceView can not cast to SurfaceView")
    }

    /**
     * The initializer sets the field without calling the setter; the constructors then assign true
     * through it. false maps to SHOW_BUFFERING_NEVER.
     */
    var showDefaultBuffering: Boolean = false
        set(value) {
            field = value
            playerView.setShowBuffering(if (value) PlayerView.SHOW_BUFFERING_WHEN_PLAYING else PlayerView.SHOW_BUFFERING_NEVER)
        }

    /**
     * For PSE, a fresh PSE view replaces every child and PlayerView is detached from the player.
     * Otherwise the stored player is reattached and PlayerView becomes the only child.
     */
    fun switchPlayerViewWith(playerViewFeature: KKSPlayerViewFeature) {
        if (playerViewFeature.enablePSE) {
            pseView = addPSEPlayerView()
            playerView.player = null
        } else {
            playerView.player = player
            clearPSEPlayerView()
            addView(playerView)
        }
    }
}
