/*
 * Wraps the player screen's episode label, episode RecyclerView, previous/next buttons and
 * rotation button, and switches their visibility on request. The three navigation views always
 * change together, while the list and the rotation button change on their own. The rotation button
 * slides in or out only when its visibility really changes, so repeated calls do not restart the
 * animation. Callers reach the list and the navigation buttons through getters to attach adapters
 * and listeners, and item animations are turned off as soon as the object is built.
 */
package app.presentation

import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlayerActivityBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.player.presentation.PlayerActivity

/**
 * Episode navigation, episode list and rotation button of the player screen.
 */
class EpisodeListView(
    private val playerActivity: PlayerActivity,
    binding: PlayerActivityBinding,
) {

    private val episodeLabel = binding.labelEpisode
    private val episodeList = binding.listEpisode
    private val previousButton = binding.viewPrevious
    private val nextButton = binding.viewNext
    private val rotationButton = binding.viewRotation

    /**
     * Runs at construction, so even the list's first updates use zero-length item animations.
     */
    init {
        disableItemAnimations()
    }

    /**
     * Sets all four durations of the current animator to zero rather than removing the animator;
     * if the list has no animator this does nothing, and an animator set later keeps its own
     * durations unless this is called again.
     */
    fun disableItemAnimations() {
        episodeList.itemAnimator?.apply {
            removeDuration = 0
            changeDuration = 0
            moveDuration = 0
            addDuration = 0
        }
    }

    fun getEpisodeList(): RecyclerView = episodeList

    fun getNextButton(): View = nextButton

    fun getPreviousButton(): View = previousButton

    /**
     * GONE is used, not INVISIBLE, so the label and both buttons give up their layout space until
     * showNavigation restores them.
     */
    fun hideNavigation() {
        previousButton.visibility = View.GONE
        nextButton.visibility = View.GONE
        episodeLabel.visibility = View.GONE
    }

    fun hideEpisodeList() {
        episodeList.visibility = View.GONE
    }

    fun hideRotationButton() {
        // The guard means only a change from VISIBLE plays the slide-out-up animation; calling
        // this on a hidden button changes nothing.
        if (rotationButton.visibility == View.VISIBLE) {
            rotationButton.visibility = View.GONE
            rotationButton.animation = AnimationUtils.loadAnimation(
                playerActivity,
                R.anim.view_slide_out_up,
            )
        }
    }

    /**
     * Shows or hides the navigation bar.
     */
    fun setNavigationVisible(visible: Boolean) {
        if (visible) {
            showNavigation()
        } else {
            hideNavigation()
        }
    }

    fun setEpisodeLabelListener(listener: View.OnClickListener?) {
        episodeLabel.setOnClickListener(listener)
    }

    fun setEpisodeListVisible(visible: Boolean) {
        if (visible) {
            showEpisodeList()
        } else {
            hideEpisodeList()
        }
    }

    /**
     * Sets the rotation button icon.
     */
    fun setRotationIcon(resId: Int) {
        rotationButton.setImageResource(resId)
    }

    fun setRotationClickListener(listener: View.OnClickListener?) {
        rotationButton.setOnClickListener(listener)
    }

    /**
     * Applies layout margins and padding for the rotation button.
     */
    fun applyRotationMargins() {
        // The cast throws ClassCastException unless the button sits in a ConstraintLayout; the top
        // margin equals the activity's action bar height, and padding is added only on the top and
        // end sides from dimension resources.
        val layoutParams = rotationButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = playerActivity.actionBarHeight
        rotationButton.setPadding(
            0,
            playerActivity.resources.getDimensionPixelSize(R.dimen.padding_vertical_player_rotation),
            playerActivity.resources.getDimensionPixelSize(R.dimen.padding_horizontal_player_rotation),
            0,
        )
        // The margin was changed on the existing params object without assigning it back, so a new
        // layout pass is requested to apply it.
        rotationButton.requestLayout()
    }

    /**
     * Shows or hides the rotation button.
     */
    fun setRotationButtonVisible(visible: Boolean) {
        if (visible) {
            showRotationButton()
        } else {
            hideRotationButton()
        }
    }

    /**
     * Shows the navigation bar.
     */
    fun showNavigation() {
        previousButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        episodeLabel.visibility = View.VISIBLE
    }

    fun showEpisodeList() {
        episodeList.visibility = View.VISIBLE
    }

    fun showRotationButton() {
        // Both GONE and INVISIBLE count as hidden here, so either one leads to VISIBLE with the
        // slide-in-down animation, and a button that is already visible is left alone.
        if (rotationButton.visibility != View.VISIBLE) {
            rotationButton.visibility = View.VISIBLE
            rotationButton.animation = AnimationUtils.loadAnimation(
                playerActivity,
                R.anim.view_slide_in_down,
            )
        }
    }
}
