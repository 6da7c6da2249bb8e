/*
 * Default item-click handler for section adapters; it ignores every tap it receives.
 */
package app.banner

import app.video.detail.Section
import ui.item.SelectionItem

object DefaultItemClickListener : (Section, Int, SelectionItem?) -> Unit {
    override fun invoke(section: Section, position: Int, itemAttribute: SelectionItem?) {
        // Default empty implementation
    }
}
