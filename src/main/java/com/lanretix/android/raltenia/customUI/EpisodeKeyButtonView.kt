/*
 * Wraps an inflated layout of a background, a label and a progress view, and lets callers swap the
 * two drawables, set the progress value and show or hide the progress.
 */
package com.lanretix.android.raltenia.customUI

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import app.ui.binding.ViewEpisodeKeyButtonBinding

class EpisodeKeyButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewEpisodeKeyButtonBinding.inflate(LayoutInflater.from(context), this)

    fun setProgressVisible(visible: Boolean) {
        // Hiding uses INVISIBLE rather than GONE, so the progress view keeps its space and the
        // button layout does not shift.
        if (visible) {
            binding.episodeKeyButtonDuration.visibility = View.VISIBLE
        } else {
            binding.episodeKeyButtonDuration.visibility = View.INVISIBLE
        }
    }

    fun setEpisodeButtonBackgroundDrawable(@DrawableRes drawable: Int) {
        binding.episodeKeyButtonBg.setBackgroundResource(drawable)
    }

    fun setEpisodeLabelDrawable(@DrawableRes drawable: Int) {
        // The drawable is applied as the label's background, not as image content.
        binding.episodeKeyButtonLabel.setBackgroundResource(drawable)
    }

    /**
     * Set video view percentage.
     * @param percentage 0-100
     */
    fun setVideoDurationPercentage(percentage: Int) {
        binding.episodeKeyButtonDuration.progress = percentage
    }
}
