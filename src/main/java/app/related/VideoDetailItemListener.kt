/*
 * Callback for item taps, passing the item id and detail source.
 */
package app.related

import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource

interface VideoDetailItemListener {
    fun onItemClick(id: Int, source: DetailSource)
}
