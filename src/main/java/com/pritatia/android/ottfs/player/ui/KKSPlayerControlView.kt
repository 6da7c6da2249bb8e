/*
 * Shows playback controls for a KKSPlayer. The seven buttons report clicks to
 * playerControlListener as ViewId values, and time bar scrub events are passed on to the same
 * listener. While the view is visible, updateProgress posts itself every second on the view's
 * queue to refresh the position and duration labels and the time bar. Hiding the view removes the
 * pending post. A null player reads as not playing at time zero, so player should be set before
 * the view is shown.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.pritatia.android.ottfs.player.KKSPlayer
import app.raltenia.playback.Logger
import com.google.android.exoplayer2.util.Util
import com.lanretix.android.raltenia.R
import java.util.Formatter
import java.util.Locale

internal open class KKSPlayerControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var player: KKSPlayer? = null

    var playerControlListener: PlayerControlListener? = null

    /**
     * Delay in milliseconds between two progress ticks.
     */
    private val updateIntervalMs = 1000L

    /**
     * True from scrub start to scrub stop. While it is set, updateProgress returns before it
     * reposts, so the tick loop stays stopped until startUpdateProgress runs again.
     */
    private var isScrubbing = false

    private val scrubListener = TimeBarOnScrubListener()

    /**
     * A single Runnable instance is kept so that removeCallbacks in stopUpdateProgress can find
     * and drop the pending post.
     */
    private val updateRunnable = Runnable { updateProgress() }

    private val formatBuilder = StringBuilder()

    /**
     * The formatter writes into formatBuilder, so the two are passed together to getStringForTime and
     * reused on every tick.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating into this view attaches the layout's children. Every requireViewById call
        // below depends on that and throws if an id is missing from the layout.
        inflater.inflate(R.layout.player_control_view, this)

        // All seven buttons share this view as their click listener, and onClick tells them apart
        // by view id.
        this.requireViewById<ImageButton>(R.id.btn_next).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_fast_foward).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_pause).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_play).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_rewind).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_prev).setOnClickListener(this)
        this.requireViewById<ImageButton>(R.id.btn_speed).setOnClickListener(this)
        this.requireViewById<DefaultTimeBar>(R.id.progress).addListener(scrubListener)
        // At construction player is still null, so this shows the play button and hides pause.
        updatePlayPauseButton()
    }

    /**
     * Gives focus to whichever button the current state shows. A null player counts as not
     * playing, so play gets the focus.
     */
    fun requestPlayPauseFocus() {
        val playing = player?.isPlaying ?: false
        if (!playing) {
            this.requireViewById<ImageButton>(R.id.btn_play).requestFocus()
        } else if (playing) {
            this.requireViewById<ImageButton>(R.id.btn_pause).requestFocus()
        }
    }

    fun updateProgress() {
        if (isScrubbing) {
            return
        }
        // With no player all three values are 0, so both labels show zero time and the bar is
        // empty.
        val currentPosition = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L
        val bufferedPosition = player?.bufferedPosition ?: 0L

        this.requireViewById<TextView>(R.id.view_position).text = Util.getStringForTime(formatBuilder, formatter, currentPosition)
        this.requireViewById<TextView>(R.id.view_duration).text = Util.getStringForTime(formatBuilder, formatter, duration)
        this.requireViewById<DefaultTimeBar>(R.id.progress).setPosition(currentPosition)
        this.requireViewById<DefaultTimeBar>(R.id.progress).setBufferedPosition(bufferedPosition)
        this.requireViewById<DefaultTimeBar>(R.id.progress).setDuration(duration)
        // Each call queues one more tick. Calling this directly while a loop is running would
        // start a second loop, so callers go through startUpdateProgress.
        this.postDelayed(updateRunnable, updateIntervalMs)
    }


    /**
     * Maps the clicked view's id to its ViewId. A null view or an unknown id gives null, and the
     * listener is not called.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            ViewId.PREV.value -> ViewId.PREV
            ViewId.REWIND.value -> ViewId.REWIND
            ViewId.PLAY.value -> ViewId.PLAY
            ViewId.PAUSE.value -> ViewId.PAUSE
            ViewId.FAST_FORWARD.value -> ViewId.FAST_FORWARD
            ViewId.NEXT.value -> ViewId.NEXT
            ViewId.SPEED_SETTING.value -> ViewId.SPEED_SETTING
            else -> null
        }?.let {
            playerControlListener?.onClick(it)
        }
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        Logger.d(TAG, "onVisibilityChanged $visibility")
        // Visible restarts the tick loop and moves focus to the play or pause button. Invisible
        // and gone both cancel the pending tick.
        when (visibility) {
            View.VISIBLE -> {
                startUpdateProgress()
                requestPlayPauseFocus()
            }
            View.INVISIBLE, View.GONE -> stopUpdateProgress()
        }
    }


    fun startUpdateProgress() {
        Logger.d(TAG, "startUpdateProgress")
        // Removing first keeps at most one pending tick, so repeated starts do not speed up the
        // refresh.
        stopUpdateProgress()
        updateRunnable.run()
    }

    fun stopUpdateProgress() {
        Logger.d(TAG, "stopUpdateProgress")
        this.removeCallbacks(updateRunnable)
    }

    fun updatePlayPauseButton() {
        val playing = player?.isPlaying ?: false
        val play = this.requireViewById<ImageButton>(R.id.btn_play)
        val pause = this.requireViewById<ImageButton>(R.id.btn_pause)
        // Keep focus on the visible button when the one being hidden had it
        val focused = if (playing) play.isFocused else pause.isFocused
        play.visibility = if (playing) View.GONE else View.VISIBLE
        pause.visibility = if (playing) View.VISIBLE else View.GONE
        if (focused) requestPlayPauseFocus()
    }

    internal interface PlayerControlListener {
        fun onClick(viewId: ViewId)

        fun onScrubStart(position: Long)

        /**
         * This method is called when the user moves the handle.
         *
         * @param position         The position of the scrubber, measured in milliseconds.
         */
        fun onScrubMove(position: Long)

        fun onScrubStop(position: Long, canceled: Boolean)
    }

    /**
     * Ties each control to its layout id. onClick compares view ids against value.
     */
    internal enum class ViewId(val value: Int) {
        PREV(R.id.btn_prev),
        REWIND(R.id.btn_rewind),
        PLAY(R.id.btn_play),
        PAUSE(R.id.btn_pause),
        FAST_FORWARD(R.id.btn_fast_foward),
        NEXT(R.id.btn_next),
        SPEED_SETTING(R.id.btn_speed),
    }

    inner class TimeBarOnScrubListener: TimeBar.OnScrubListener {
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            isScrubbing = true
            playerControlListener?.onScrubStart(position)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            // Ticks are paused during a scrub, so the label follows the drag position instead.
            requireViewById<TextView>(R.id.view_position).text = Util.getStringForTime(formatBuilder, formatter, position)
            playerControlListener?.onScrubMove(position)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            // Clearing the flag does not restart the ticks. The next startUpdateProgress does
            // that.
            isScrubbing = false
            // Only a completed scrub pins the bar at the released position. A canceled one leaves
            // the bar as it was.
            if (!canceled) {
                requireViewById<DefaultTimeBar>(R.id.progress).setPosition(position)
            }
            playerControlListener?.onScrubStop(position, canceled)
        }
    }

    companion object {
        private val TAG = KKSPlayerControlView::class.java.simpleName
    }
}
