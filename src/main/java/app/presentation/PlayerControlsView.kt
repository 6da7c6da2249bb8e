/*
 * Holds the views of the player's control bar and changes their visibility, icons, text, padding
 * and orientation-dependent layout. The activity gets the buttons and seek bar through getters to
 * attach its own listeners. The replay flow swaps the play/pause button for a replay button, and
 * clicking replay restores it and fires the play/pause button's listener. Every change to the
 * progress spinner also shows or hides the app-wide progress through DialogEventBus. Times are
 * formatted from milliseconds, and speed icons come from a drawable array whose index matches the
 * list of playback speeds.
 */
package app.presentation

import android.content.res.Configuration
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.DialogEventBus
import app.content2.BitmapUtils
import app.ui.binding.PlayerControlBarBinding
import app.util.DeviceUtils
import app.raltenia.playback.VideoDisplayUtils
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity
import com.brivalor.video.KVAppBase
import java.util.Locale

/**
 * On-screen player controls (play/pause, seek bar, time labels).
 */
class PlayerControlsView(
    binding: PlayerControlBarBinding,
    private val playerActivity: PlayerActivity,
) {
    private val playPauseButton = binding.playPauseButton
    private val currentTimeLabel = binding.currentTimeLabel
    private val totalTimeLabel = binding.totalTimeLabel
    private val seekBar = binding.seekBar
    private val speedButton = binding.speedButton
    private val progressBar = binding.progressBar
    private val replayButton = binding.replayButton
    private val rewind10sButton = binding.replay10sButton
    private val forward10sButton = binding.forward10sButton
    private val seekBarContainer = binding.seekBarContainer
    private val controlBar = binding.controlBarLayout
    /**
     * Both drawables are loaded once from the application context and may be null, in which case
     * the icon setters keep whatever image the button already has.
     */
    private val pauseDrawable = ContextCompat.getDrawable(
        KVAppBase.getAppContext(),
        R.drawable.btn_nowplaying_pause,
    )
    private val playDrawable = ContextCompat.getDrawable(
        KVAppBase.getAppContext(),
        R.drawable.btn_nowplaying_play,
    )
    private val networkLabel = binding.networkLabel

    private val fhdIcon = binding.fhdIcon

    /**
     * performClick runs whatever click listener the activity set on the play/pause button, so
     * restarting playback is left to that listener.
     */
    private fun onReplayClicked(v: View) {
        replayButton.visibility = View.GONE
        seekBar.visibility = View.VISIBLE
        playPauseButton.performClick()
        playPauseButton.visibility = View.VISIBLE
    }

    /**
     * Only a phone in portrait takes the first branch, which hides the 10-second buttons, makes
     * the seek bar container fill its parent and uses the vertical speed-button margins. A tablet
     * in any orientation, or a phone in landscape, takes the other branch.
     */
    fun applyOrientation(
        configuration: Configuration,
        rewindListener: View.OnClickListener?,
        forwardListener: View.OnClickListener?,
    ) {
        val layoutParams = seekBarContainer.layoutParams as RelativeLayout.LayoutParams
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceUtils.isTabletDevice()) {
            rewind10sButton.visibility = View.GONE
            // Listeners are removed while the buttons are hidden and attached again only in the
            // else branch, so callers must pass both listeners on every call.
            rewind10sButton.setOnClickListener(null)
            forward10sButton.visibility = View.GONE
            forward10sButton.setOnClickListener(null)
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            val speedLayoutParams = speedButton.layoutParams as LinearLayout.LayoutParams
            speedLayoutParams.marginStart =
                playerActivity.resources.getDimensionPixelSize(R.dimen.vertical_speed_button_margin_start)
            speedLayoutParams.marginEnd =
                playerActivity.resources.getDimensionPixelSize(R.dimen.vertical_speed_button_margin_end)
            speedButton.layoutParams = speedLayoutParams
        } else {
            rewind10sButton.visibility = View.VISIBLE
            rewind10sButton.setOnClickListener(rewindListener)
            forward10sButton.visibility = View.VISIBLE
            forward10sButton.setOnClickListener(forwardListener)
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            val speedLayoutParams = speedButton.layoutParams as LinearLayout.LayoutParams
            speedLayoutParams.marginStart =
                playerActivity.resources.getDimensionPixelSize(R.dimen.horizontal_speed_button_margin_start)
            speedLayoutParams.marginEnd =
                playerActivity.resources.getDimensionPixelSize(R.dimen.horizontal_speed_button_margin_end)
            speedButton.layoutParams = speedLayoutParams
        }
        // Assigning the params back makes the changed width and height take effect.
        seekBarContainer.layoutParams = layoutParams
        applyPadding()
    }

    /**
     * Each time label is padded on its outer side with the time-text size and on the side facing
     * the seek bar with the progress-bar size; the 10-second buttons are padded only on their
     * outer edge.
     */
    fun applyPadding() {
        val res = playerActivity.resources
        rewind10sButton.setPadding(
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_controller),
            0,
            0,
            0,
        )
        forward10sButton.setPadding(
            0,
            0,
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_controller),
            0,
        )
        currentTimeLabel.setPadding(
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_timetext),
            0,
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_progress_bar),
            0,
        )
        totalTimeLabel.setPadding(
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_progress_bar),
            0,
            res.getDimensionPixelSize(R.dimen.padding_horizontal_player_timetext),
            0,
        )
    }

    /**
     * Shows the replay button in place of the play/pause button.
     */
    fun showReplayButton() {
        // The click listener is set on every call and replaces the previous one; hiding the
        // progress this way also hides the app-wide progress.
        replayButton.visibility = View.VISIBLE
        controlBar.visibility = View.VISIBLE
        seekBar.visibility = View.VISIBLE
        setProgressVisibility(View.GONE)
        playPauseButton.visibility = View.GONE
        replayButton.setOnClickListener { v ->
            onReplayClicked(v)
        }
    }

    fun getCurrentTimeLabel(): View = currentTimeLabel

    fun getTotalTimeLabel(): TextView {
        return totalTimeLabel
    }

    fun getFhdIcon(): View {
        return fhdIcon
    }

    fun getForward10sButton(): View {
        return forward10sButton
    }

    fun getControlBar(): View {
        return controlBar
    }

    fun getPlayPauseButton(): View {
        return playPauseButton
    }

    fun getProgressBar(): View {
        return progressBar
    }

    fun getRewind10sButton(): View {
        return rewind10sButton
    }

    fun getReplayButton(): View {
        return replayButton
    }

    fun getSeekBar(): SeekBar {
        return seekBar
    }

    fun getSpeedButton(): ImageView {
        return speedButton
    }

    /**
     * Formats a time in milliseconds as HH:mm:ss.
     */
    fun formatTime(milliSecond: Long): String {
        // Integer division truncates at each step, for example 3,725,000 ms gives second 3725,
        // minute 62, hour 1, modMinute 2 and modSecond 3725 − 3600 − 120 = 5, so the text is
        // "01:02:05". Locale.US keeps the digits ASCII, and hours are not wrapped, so values of
        // 100 hours or more print with more digits.
        val second = milliSecond / 1000
        val minute = (second / 60)
        val hour = (minute / 60)
        val modMinute = minute - (hour * 60)
        val modSecond = second - (hour * 60 * 60) - (modMinute * 60)
        return String.format(
            Locale.US,
            "%02d:%02d:%02d",
            hour,
            modMinute,
            modSecond,
        )
    }

    fun hideControlBar() {
        controlBar.visibility = View.GONE
    }

    fun hideFhdIcon() {
        fhdIcon.visibility = View.GONE
        // Unlike the rotation button there is no visibility guard here, so the slide-out animation
        // is attached again on every call.
        fhdIcon.animation = AnimationUtils.loadAnimation(
            playerActivity,
            R.anim.view_slide_out_down,
        )
    }

    fun hideProgress() {
        setProgressVisibility(View.GONE)
    }

    /**
     * Hides the network error message label.
     */
    fun hideNetworkMessage() {
        networkLabel.visibility = View.GONE
    }

    fun hideReplayButton() {
        replayButton.visibility = View.GONE
    }

    fun hideSpeedButton() {
        speedButton.visibility = View.GONE
    }

    fun setCurrentTime(progress: Int) {
        // The progress value is treated as milliseconds and goes through formatTime.
        currentTimeLabel.text = formatTime(progress.toLong())
    }

    /**
     * Sets the current time label text directly.
     */
    fun setCurrentTimeText(text: String?) {
        currentTimeLabel.text = text
    }

    /**
     * Sets progress visibility. Pass View.GONE/INVISIBLE/VISIBLE.
     */
    fun setProgressVisibility(visibility: Int) {
        progressBar.visibility = visibility
        // Only VISIBLE shows the app-wide progress; both INVISIBLE and GONE hide it.
        if (visibility == View.VISIBLE) {
            DialogEventBus.showProgress()
        } else {
            DialogEventBus.hideProgress()
        }
    }

    /**
     * Shows a network error message label.
     */
    fun showNetworkMessage(message: String?) {
        networkLabel.text = message
        networkLabel.visibility = View.VISIBLE
    }

    fun updateSpeedIcon(speed: Float) {
        // Speeds and icons are matched by position: the first speed whose toFloat value exactly
        // equals the argument gives the index. If none match, the index stays 0 and the first icon
        // is used. For example, with speeds 0.5, 1.0 and 1.5 and a speed of 1.5, the icon at
        // position 2 is shown. The typed array is recycled on every exit path.
        val speedList = VideoDisplayUtils.getPlaybackSpeeds(playerActivity)
        val speedIconResArray = playerActivity.resources.obtainTypedArray(R.array.player_speed_button_drawable)
        if (speedList.isEmpty() || speedIconResArray.length() == 0) {
            speedIconResArray.recycle()
            return
        }
        var index = 0
        for (i in speedList.indices) {
            if (speedList[i].toFloat() == speed) {
                index = i
                break
            }
        }
        if (index > speedIconResArray.length()) {
            speedIconResArray.recycle()
            return
        }
        val icon = BitmapUtils.getDrawableCompat(
            playerActivity,
            playerActivity.resources,
            speedIconResArray.getResourceId(index, 0),
        )
        if (icon == null) {
            speedIconResArray.recycle()
            return
        }
        speedButton.setImageDrawable(icon)
        speedIconResArray.recycle()
    }

    fun showFhdIcon() {
        fhdIcon.visibility = View.VISIBLE
        fhdIcon.animation = AnimationUtils.loadAnimation(
            playerActivity,
            R.anim.view_slide_in_up,
        )
    }

    fun showControls() {
        // Shows the spinner, and with it the app-wide progress, which showPlayIcon later turns
        // off.
        hideReplayButton()
        getPlayPauseButton().visibility = View.VISIBLE
        setProgressVisibility(View.VISIBLE)
    }

    fun showPauseIcon() {
        playPauseButton.visibility = View.VISIBLE
        pauseDrawable?.let { playPauseButton.setImageDrawable(it) }
    }

    fun showPlayIcon() {
        // INVISIBLE keeps the spinner's layout space, but it still hides the app-wide progress
        // like GONE does.
        setProgressVisibility(View.INVISIBLE)
        playPauseButton.visibility = View.VISIBLE
        playDrawable?.let { playPauseButton.setImageDrawable(it) }
    }

    /**
     * Shows the speed control button.
     */
    fun showSpeedButton() {
        speedButton.visibility = View.VISIBLE
    }
}
