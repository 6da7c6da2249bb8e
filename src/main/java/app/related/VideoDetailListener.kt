package app.related

import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel.DetailSource

/**
 * Five action callbacks, each taking an id and the detail source it came from.
 */
interface VideoDetailListener {
    fun onFirstAction(id: Int, source: DetailSource)
    fun onSecondAction(id: Int, source: DetailSource)
    fun onThirdAction(id: Int, source: DetailSource)
    fun onFourthAction(id: Int, source: DetailSource)
    fun onFifthAction(id: Int, source: DetailSource)
}
