/*
 * A ConstraintLayout that shows a video trailer preview, falling back to a static thumbnail when
 * no stream URL is given. loadTrailer stores the URL, quality and HDR flag, then registers a
 * surface callback. When the SurfaceView's surface is created, that callback loads the stream into
 * a TrailerPlayer at the stored position and mutes it. The player is built over that surface and
 * is handed this view as its PlayerControls, whose show/hide map each ControlType to one child
 * view. Taps fade a control panel in or out, and a main-thread handler hides the panel three
 * seconds after the last interaction.
 */
package com.lanretix.android.raltenia.customUI

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat

import app.player.controls.ControlType
import app.player.controls.PritatiaPlayerAdapter
import app.player.controls.PritatiaTrailerPlayer
import app.player.controls.PlayerControls
import app.player.controls.TrailerPlayer
import app.ui.binding.TrailerBinding
import app.ui.extensions.setAspectRatio16x9
import app.util.DeviceUtils
import app.util.NetworkUtils
import app.util2.tagOf
import app.video.detail.ProfileQualityData
import app.raltenia.playback.Logger

import com.lanretix.android.raltenia.R
import com.pritatia.android.ottfs.player.KKSPlayerFactory

class TrailerView : ConstraintLayout, PlayerControls {
    /**
     * Assigned only in inflateLayout during construction. The getter is visible for tests, while
     * the setter stays private.
     */
    @get:VisibleForTesting
    lateinit var binding: TrailerBinding
        private set
    /**
     * Nullable so that release can drop the player. Every use goes through ?., so calls made after
     * release do nothing.
     */
    private var player: TrailerPlayer? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null
    private var gestureDetector: GestureDetectorCompat
    private var handler: Handler
    private var gestureListener: GestureDetector.SimpleOnGestureListener

    private var debugEnabled = false
    /**
     * Start position handed to player.load when the surface is created. This class never reassigns
     * it, so each load starts at 0.
     */
    private var position = 0L
    private var hdrVideo = false
    /**
     * Set in surfaceCreated and never cleared here. Once it is true, setThumbnailSectionData stops
     * forcing the thumbnail visible.
     */
    private var surfaceReady = false
    /**
     * Captured from the thumbnail view the first time applyPreviewLayout runs while either stored
     * value is still 0.
     */
    private var thumbnailHeight = 0
    private var thumbnailWidth = 0
    /**
     * An empty value means there is no trailer. surfaceCreated and restorePreview check it before
     * loading or showing the preview, and resetPreview clears it.
     */
    private var trailerUrl = ""
    private var mpdQuality = "unknown"
    private var thumbnailData: ThumbnailData? = null

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener: View.OnTouchListener

    /**
     * Registered only by addSurfaceCallback, so nothing is loaded until loadTrailer has been
     * called with a non-empty URL.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceReady = true
            this@TrailerView.show(ControlType.PREVIEW_PANEL)

            if (trailerUrl.isNotEmpty()) {
                player?.load(trailerUrl, position, hdrVideo)
                // Muting right after the load makes every trailer start silent, with the unmute
                // button shown and the hide timer running.
                this@TrailerView.mute()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        // Releases the player but keeps the reference, unlike release(), which also sets it to
        // null.
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            player?.release()
        }
    }
    private val hideControlsRunnable: Runnable = Runnable { fadeOut() }
    /**
     * Re-posts itself every 300 ms. It stops only when setDebugView(false) or release removes it
     * from debugInfo.
     */
    private val debugInfoRunnable = Runnable {
        updateDebugInfo(context)
        scheduleDebugUpdate()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        // Bound to the main looper so that hideControlsRunnable touches views on the UI thread.
        handler = Handler(Looper.getMainLooper())
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // A tap toggles the panel, and showing it also starts the 3000 ms auto-hide.
                // Returning true lets the touch listener consume ACTION_DOWN, so the surface keeps
                // receiving the rest of the gesture, including long presses.
                if (binding.controlPanel.visibility == VISIBLE) {
                    fadeOut()
                } else {
                    fadeIn()
                    scheduleHideControls()
                }
                return true
            }

            // A long press toggles the debug overlay on debuggable devices
            override fun onLongPress(e: MotionEvent) {
                if (!DeviceUtils.isDebuggable(context)) return

                setDebugView(!debugEnabled)
                debugEnabled = !debugEnabled
            }
        }
        gestureDetector = GestureDetectorCompat(context, gestureListener)
        touchListener = View.OnTouchListener { _, motionEvent ->
            gestureDetector.onTouchEvent(
                motionEvent,
            )
        }
        // Order matters here. inflateLayout attaches touchListener, so touchListener must already
        // be set. createFadeAnimators and the player both read binding, so they must run after
        // inflation.
        inflateLayout(context)
        createFadeAnimators()
        // The player renders into previewSurfaceView and receives this view as its PlayerControls.
        val kksPlayer = KKSPlayerFactory.create()
        player = PritatiaTrailerPlayer(
            binding.previewSurfaceView,
            context,
            this,
            PritatiaPlayerAdapter(kksPlayer),
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching, then added explicitly through addView at the end of this
        // method.
        binding = TrailerBinding.inflate(inflater, this, false)
        binding.previewSurfaceView.setAspectRatio16x9()
        binding.previewThumbnail.setAspectRatio16x9()
        binding.controlPanel.setAspectRatio16x9()
        // Play and pause each restart the auto-hide countdown rather than hiding the panel
        // immediately.
        binding.playButton.setOnClickListener {
            player?.play()
            scheduleHideControls()
        }
        binding.pauseButton.setOnClickListener {
            player?.pause()
            scheduleHideControls()
        }
        binding.mute.setOnClickListener { mute() }
        binding.unmute.setOnClickListener { unmute() }
        binding.previewSurfaceView.setOnTouchListener(touchListener)
        addView(binding.root)
    }

    /**
     * A non-forced call is ignored while either fade is running, so a tap during a fade does
     * nothing. Passing force starts the animator regardless.
     */
    override fun fadeIn(force: Boolean) {
        if (force.not() && isAnimating) return

        fadeInAnimator?.start()
    }

    override fun fadeOut(force: Boolean) {
        if (force.not() && isAnimating) return

        fadeOutAnimator?.start()
    }

    /**
     * PREVIEW_PANEL maps to the video surface, not to controlPanel. controlPanel's visibility is
     * driven only by the fade listeners.
     */
    override fun show(type: ControlType) {
        when (type) {
            ControlType.LOADING -> binding.loading.visibility = VISIBLE
            ControlType.PLAY_BUTTON -> binding.playButton.visibility = VISIBLE
            ControlType.PAUSE_BUTTON -> binding.pauseButton.visibility = VISIBLE
            ControlType.MUTE_BUTTON -> binding.mute.visibility = VISIBLE
            ControlType.UNMUTE_BUTTON -> binding.unmute.visibility = VISIBLE
            ControlType.PREVIEW_PANEL -> binding.previewSurfaceView.visibility = VISIBLE
            ControlType.THUMBNAIL -> binding.previewThumbnail.visibility = VISIBLE
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden controls also give up their layout space.
     */
    override fun hide(type: ControlType) {
        when (type) {
            ControlType.LOADING -> binding.loading.visibility = GONE
            ControlType.PLAY_BUTTON -> binding.playButton.visibility = GONE
            ControlType.PAUSE_BUTTON -> binding.pauseButton.visibility = GONE
            ControlType.MUTE_BUTTON -> binding.mute.visibility = GONE
            ControlType.UNMUTE_BUTTON -> binding.unmute.visibility = GONE
            ControlType.PREVIEW_PANEL -> binding.previewSurfaceView.visibility = GONE
            ControlType.THUMBNAIL -> binding.previewThumbnail.visibility = GONE
        }
    }

    private val isAnimating: Boolean
        get() = fadeInAnimator?.isRunning == true || fadeOutAnimator?.isRunning == true

    /**
     * Removing before posting restarts the countdown instead of stacking timers. For example, taps
     * at 0 s and 2 s hide the panel at 5 s, not 3 s.
     */
    private fun scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, 3000L)
    }

    private fun scheduleDebugUpdate() {
        // Posted on debugInfo's own queue, separate from handler, which is why cancellation calls
        // debugInfo.removeCallbacks.
        binding.debugInfo.postDelayed(debugInfoRunnable, 300)
    }

    private fun addSurfaceCallback() {
        binding.previewSurfaceView.holder.addCallback(surfaceCallback)
        binding.previewSurfaceView.holder.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Both animators run controlPanel's alpha over 250 ms. The fade-in listener makes the panel
     * visible at the start, and the fade-out listener sets it GONE at the end.
     */
    private fun createFadeAnimators() {
        val transitionDuration = 250.toLong()
        fadeInAnimator = ObjectAnimator.ofFloat(binding.controlPanel, "alpha", 0f, 1f)
            .apply {
                duration = transitionDuration
                addListener(ShowPanelListener(binding.controlPanel))
            }

        fadeOutAnimator = ObjectAnimator.ofFloat(binding.controlPanel, "alpha", 1f, 0f)
            .apply {
                duration = transitionDuration
                addListener(HidePanelListener(binding.controlPanel))
            }
    }

    /**
     * Swaps the visible button to unmute, restarts the hide timer and sets the volume to 0. unmute
     * mirrors this with a volume of 1.
     */
    private fun mute() {
        show(ControlType.UNMUTE_BUTTON)
        hide(ControlType.MUTE_BUTTON)
        scheduleHideControls()
        player?.setVolume(0f)
    }

    private fun unmute() {
        show(ControlType.MUTE_BUTTON)
        hide(ControlType.UNMUTE_BUTTON)
        scheduleHideControls()
        player?.setVolume(1f)
    }

    /**
     * Showing the overlay fills it immediately and then starts the 300 ms refresh loop. Hiding it
     * cancels the loop.
     */
    private fun setDebugView(visible: Boolean) {
        if (visible) {
            binding.debugInfo.visibility = VISIBLE
            updateDebugInfo(context)
            scheduleDebugUpdate()
        } else if (visible.not()) {
            binding.debugInfo.visibility = GONE
            binding.debugInfo.removeCallbacks(debugInfoRunnable)
        }
    }

    private fun updateDebugInfo(context: Context) {
        // Returns without changing the text once release has dropped the player.
        if (player == null) return

        val debugText = StringBuilder()
            .append("Video Height: ${player?.height}").append("\n")
            .append("Video Width: ${player?.width}").append("\n")
            .append("Network: ${NetworkUtils.getNetworkType(context)}").append("\n")
            .append("Mpd quality: $mpdQuality").append("\n")
            .append("Hdr Video: $hdrVideo").append("\n")
            .append("Trailer url: $trailerUrl")
        binding.debugInfo.text = debugText.toString()
    }

    fun refreshPreviewLayout(fullscreen: Boolean) {
        applyPreviewLayout(fullscreen)
    }

    /**
     * With fullscreen true, the surface and thumbnail both take the width_video_detail_thumbnail
     * dimension, and the background takes the height_video_detail_thumbnail dimension. With
     * fullscreen false, the surface gets 0, the thumbnail gets MATCH_PARENT and the background
     * height becomes WRAP_CONTENT.
     */
    private fun applyPreviewLayout(fullscreen: Boolean) {
        if (thumbnailHeight == 0 || thumbnailWidth == 0) {
            thumbnailHeight = binding.previewThumbnail.height
            thumbnailWidth = binding.previewThumbnail.width
        }
        val thumbnailImageHeight = context.resources.getDimensionPixelSize(R.dimen.height_video_detail_thumbnail)
        val thumbnailImageWidth = context.resources.getDimensionPixelSize(R.dimen.width_video_detail_thumbnail)
        binding.previewSurfaceView.setAspectRatio16x9(if (fullscreen) thumbnailImageWidth else 0)
        binding.previewThumbnail.setAspectRatio16x9(
            if (fullscreen) thumbnailImageWidth else ViewGroup.LayoutParams.MATCH_PARENT,
        )
        val backgroundParams = binding.previewThumbnailBackground.layoutParams
        backgroundParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        backgroundParams.height = if (fullscreen) thumbnailImageHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        binding.previewThumbnailBackground.layoutParams = backgroundParams
    }

    /**
     * An empty mpdUrl falls back to the thumbnail. Otherwise the URL, quality and HDR flag are
     * stored and the surface callback is registered. Actual loading waits for surfaceCreated.
     */
    fun loadTrailer(trailerProfile: ProfileQualityData, isHdr: Boolean) {
        val mpdUrl = trailerProfile.mpdUrl
        val qualityLable = trailerProfile.quality
        if (mpdUrl.isNotEmpty()) {
            Logger.e(tagOf(), "Trailer mpd: $mpdUrl")
            Logger.e(tagOf(), "Trailer mpd quality: $qualityLable")
            trailerUrl = mpdUrl
            mpdQuality = qualityLable
            hdrVideo = isHdr
            show(ControlType.PREVIEW_PANEL)
            addSurfaceCallback()
        } else {
            hide(ControlType.PREVIEW_PANEL)
            show(ControlType.THUMBNAIL)
        }
    }

    fun showThumbnail() {
        show(ControlType.THUMBNAIL)
    }

    /**
     * Clearing trailerUrl makes later surfaceCreated and restorePreview calls skip loading and
     * showing the preview.
     */
    fun resetPreview() {
        player?.pause()
        hide(ControlType.PREVIEW_PANEL)
        show(ControlType.THUMBNAIL)
        trailerUrl = ""
    }

    /**
     * Always brings back the thumbnail. The video surface is shown again only if a trailer URL is
     * still stored.
     */
    fun restorePreview() {
        show(ControlType.THUMBNAIL)
        if (trailerUrl.isNotEmpty()) {
            show(ControlType.PREVIEW_PANEL)
        }
    }

    /**
     * Unlike resetPreview, this keeps trailerUrl, so restorePreview can show the surface again
     * afterward.
     */
    fun pausePreview() {
        player?.pause()
        hide(ControlType.PREVIEW_PANEL)
    }

    /**
     * Pending runnables are removed first so none runs against a released player. Afterward,
     * player calls and fades do nothing because the player and animators are null.
     */
    fun release() {
        handler.removeCallbacks(hideControlsRunnable)
        binding.debugInfo.removeCallbacks(debugInfoRunnable)
        player?.release()
        player = null
        fadeInAnimator?.cancel()
        fadeOutAnimator?.cancel()
        fadeInAnimator = null
        fadeOutAnimator = null
    }

    /**
     * A null argument is ignored and the previous data is kept. A null thumbnail bitmap shows a
     * placeholder image. The blurred background is applied only on tablets and only when it is
     * present; otherwise a default color is used.
     */
    fun setThumbnailSectionData(thumbnailData: ThumbnailData?) {
        if (thumbnailData == null) return

        this.thumbnailData = thumbnailData
        val thumbnailImage = thumbnailData.thumbnailBitmap
        if (!surfaceReady) show(ControlType.THUMBNAIL)
        if (thumbnailImage != null) {
            binding.previewThumbnail.apply {
                // The cast requires previewThumbnail to sit directly in a ConstraintLayout; any
                // other parent throws ClassCastException.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = params
                setImageBitmap(thumbnailData.thumbnailBitmap)
            }
        } else {
            binding.previewThumbnail.setImageResource(R.drawable.background_unavailable)
        }
        if (thumbnailData.blurBackgroundBitmap != null && DeviceUtils.isTabletDevice()) {
            val resources = binding.root.resources
            val drawable = BitmapDrawable(
                resources,
                thumbnailData.blurBackgroundBitmap,
            )
            binding.previewThumbnailBackground.background = drawable
        } else {
            binding.previewThumbnailBackground.setBackgroundResource(R.color.background_image_default)
        }
    }

    /**
     * Alpha is reset to 0 as the panel becomes visible, so it does not show at full opacity before
     * the first animation frame.
     */
    class ShowPanelListener(private val layout: RelativeLayout) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            layout.visibility = VISIBLE
            layout.alpha = 0f
        }
    }

    /**
     * Animator also calls onAnimationEnd after cancel, so cancelling the fade-out, as release
     * does, still leaves the panel GONE.
     */
    class HidePanelListener(private val layout: RelativeLayout) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            layout.visibility = GONE
        }
    }

    /**
     * Either bitmap may be null, and setThumbnailSectionData picks a fallback resource for each
     * missing one.
     */
    data class ThumbnailData(
        val id: Int,
        val thumbnailBitmap: Bitmap?,
        val blurBackgroundBitmap: Bitmap?,
    )

    companion object
}
