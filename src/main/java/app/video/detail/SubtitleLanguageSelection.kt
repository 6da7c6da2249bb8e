/*
 * Lists subtitle choices, marks the one equal to currentSelection as selected, and shows each as a
 * localized language title.
 */
package app.video.detail

import android.content.Context
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage

/**
 * Each selection is a code resolved through SubtitleLanguage.fromLanguage.
 */
class SubtitleLanguageSelection(
    var currentSelection: String,
    override val selections: List<String>
) : SelectionList {
    override fun isSelected(selection: String): Boolean {
        return selection == currentSelection
    }

    /**
     * Resolves the code at position, then loads that language's title string resource.
     */
    override fun getTitle(context: Context, position: Int): String {
        return context.getString(SubtitleLanguage.fromLanguage(selections[position]).titleResId)
    }
}
