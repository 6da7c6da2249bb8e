/*
 * Default option-button handler for section adapters; ignores every item passed.
 */
package app.banner

import ui.item.SelectionItem

object DefaultOptionClickListener : (SelectionItem) -> Unit {
    override fun invoke(itemAttribute: SelectionItem) {
        // Default empty implementation
    }
}
