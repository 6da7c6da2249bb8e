package app.related

import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.Source as DetailSource

/**
 * The five action buttons (watch later, download, official site, preview, share), each taking an
 * id and the detail source it came from.
 */
interface VideoDetailListener {
    fun onWatchLaterClick(id: Int, source: DetailSource)
    fun onDownloadClick(id: Int, source: DetailSource)
    fun onOfficialSiteClick(id: Int, source: DetailSource)
    fun onPreviewClick(id: Int, source: DetailSource)
    fun onShareClick(id: Int, source: DetailSource)
}
