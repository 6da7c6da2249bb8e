/*
 * Implementers must supply titles and a selected-check for string choices; labels and default
 * indicator otherwise return empty strings.
 */
package app.video.detail

import android.content.Context

interface SelectionList {
    val selections: List<String>
    fun getDefaultIndicator(): String {
        return ""
    }

    fun getLabel(context: Context, position: Int): String {
        return ""
    }

    fun getTitle(context: Context, position: Int): String

    fun isSelected(selection: String): Boolean
}
