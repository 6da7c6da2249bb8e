/*
 * Adds a playing check and a listener for loaded items and the selected index, registered per
 * action type.
 */
package download.ui

import app.coldstart3.RelatedItemViewModel
import app.recommend.RecommendModel

interface PlaybackControl : RecommendModel {
    interface Listener {
        fun onItemsLoaded(items: List<RelatedItemViewModel>)
        fun onItemSelected(index: Int)
    }

    fun setListener(actionType: Int, listener: Listener)
    fun isPlaying(): Boolean
}
