/*
 * Declares list operations for the player's items, namely replace, insert, remove, scroll and
 * change notices, together with lifecycle hooks and an emptiness flag. It mirrors
 * RecommendedPanelPresenter, which is a ViewController typed on this interface.
 */
package download.ui

import app.coldstart3.RelatedItemViewModel
import app.recommend.view.MvpView

/**
 * List-backed presenter contract for the player; its presenter type is RecommendedPanelPresenter.
 */
interface PlayerPresenter : MvpView<RecommendedPanelPresenter> {
    fun setItems(items: List<RelatedItemViewModel>)
    fun getItemCount(): Int
    fun onItemClick(position: Int)
    fun indexOf2(item: RelatedItemViewModel): Int
    fun insertItem(index: Int, item: RelatedItemViewModel)
    fun removeAt(index: Int)
    fun clearItems()
    fun scrollTo(index: Int)
    fun notifyItemChanged(index: Int)
    fun onItemRemoved(currentIndex: Int)

    fun onStop()
    fun onStart()
    fun onDestroy()
    fun notifyDataSetChanged()

    val isEmpty: Boolean
}
