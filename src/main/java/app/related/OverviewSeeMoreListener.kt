/*
 * Callback for overview see-more taps, given the section id and source.
 */
package app.related

import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource

interface OverviewSeeMoreListener {
    fun onSeeMoreClick(id: Int, source: DetailSource)
}
