/*
 * Holds quality choices, marks the one exactly equal to currentSelection as selected, and turns
 * each choice into display text through QualityProfiles.
 */
package app.video.detail

import android.content.Context
import app.playback.QualityProfiles

class LocalizedSelection(var currentSelection: String, override var selections: List<String>) :
    SelectionList {
    override fun isSelected(selection: String): Boolean {
        return selection == currentSelection
    }

    /**
     * Reads selections by index, so position must lie within the list.
     */
    override fun getLabel(context: Context, position: Int): String {
        return QualityProfiles.qualityDescription(context, selections[position])
    }

    override fun getTitle(context: Context, position: Int): String {
        return QualityProfiles.videoQualityLabel(context, selections[position])
    }
}
