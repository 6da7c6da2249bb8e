/*
 * Offers speed choices, marks the one exactly equal to currentSelection as selected, and formats
 * each as a localized title; labels stay empty through the interface default.
 */
package app.video.detail

import android.content.Context
import com.lanretix.android.raltenia.R

class PlaybackSpeedSelection(
    var currentSelection: String,
    override val selections: List<String>,
    private val defaultSpeedIndicator: String
) : SelectionList {
    override fun isSelected(selection: String): Boolean {
        return selection == currentSelection
    }

    /**
     * Replaces the interface's empty default with the indicator given at construction.
     */
    override fun getDefaultIndicator(): String {
        return defaultSpeedIndicator
    }

    override fun getTitle(context: Context, position: Int): String {
        return context.getString(R.string.default_playback_speed_value, selections[position])
    }
}
