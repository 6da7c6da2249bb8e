/*
 * A list is either still Loading, or a Success carrying its quality filter, sort order, isSppOnly
 * flag and purchase type.
 */
package app.state2

import app.externalapps.PurchaseType
import app.viewmodel.FilterViewModel

sealed class ListState {
    object Loading : ListState()
    data class Success(
        val filterType: FilterViewModel.QualityFilter,
        val sortType: FilterViewModel.SortOrder,
        val isSppOnly: Boolean,
        val subscribeType: PurchaseType,
    ) : ListState()
}
