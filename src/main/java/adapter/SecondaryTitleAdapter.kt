/*
 * Replaces each item's description with a secondary title keyed by the item itself, falling back
 * to the parent's description when no title or an empty one is found.
 */
package adapter

import android.content.Context
import com.brivalor.toolkit.app.KKFragment

class SecondaryTitleAdapter(
    contents: ArrayList<*>?,
    context: Context?, fragment: KKFragment?,
    tabType: Int,
    private val secondaryTitles: HashMap<Any, String>
) : TabContentAdapter(contents, context, fragment, tabType) {
    override fun getItemDescription(position: Int): String {
        val title = secondaryTitles[getItem(position)]
        return if (title != null && title.isNotEmpty()){
            title
        } else {
            super.getItemDescription(position)
        }
    }
}
