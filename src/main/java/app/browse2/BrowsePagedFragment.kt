/*
 * Adds page-by-page loading to the content grid. A scroll listener asks for the next page when the
 * last row comes into view, and hasMorePages compares the page counter with the loader's pageCount
 * to decide whether paging stays on. After each load, onLoadUI takes the counter back from the
 * loader and turns auto-load on again. Watch progress comes from a view model and is kept for
 * adapters built later as well as pushed into the current one.
 */
package app.browse2

import android.os.Bundle
import android.widget.AbsListView
import androidx.fragment.app.activityViewModels
import api.request.PagedListRequest
import app.api.request.TokenRequest
import app.repository.DataRepository
import app.viewmodel.VideoListViewModelFactory
import app.viewmodel.VideoProgressViewModel
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress

abstract class BrowsePagedFragment: ContentGridFragment() {

    var page = 1
        private set
    /**
     * Scoped to the activity, so fragments in the same activity share one instance.
     */
    val viewModel: VideoProgressViewModel by activityViewModels {
        val dataRepository = DataRepository.getInstance()
        VideoListViewModelFactory(dataRepository)
    }
    var videoProgressMap: Map<Int, VideoProgress>? = null
    val scrollListener2: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // nothing
        }

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // Fires only at the bottom of a non-empty list, for example first 10 plus visible 10
            // equals total 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                when {
                    hasMorePages() -> {
                        // The counter moves ahead before the load, and onLoadUI later overwrites
                        // it with the loader's currentPage.
                        page++
                        setAutoLoad(false)
                        saveScrollPosition()
                        // Calls the base class's onLoadData directly, so any override in a
                        // subclass is skipped.
                        super@BrowsePagedFragment.onLoadData()
                        setScrollListener(this)
                    }
                    getItems().isEmpty() -> {
                        // for force reload when no more page and empty lit
                        onLoadUI()
                    }
                }
            }
        }

    }

    fun updateLoadMore() {
        adapter?.setCanLoadMore(hasMorePages())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeVideoProgress()
    }

    override fun onAdapterReady() {
        updateLoadMore()
        adapter?.notifyDataSetChanged()
    }

    /**
     * The listener is attached only while more pages remain, so paging stops once the last page
     * has loaded.
     */
    override fun onLoadUI() {
        // 檢查是否還有資料
        if (hasMorePages()) {
            setScrollListener(scrollListener2)
        } else {
            setScrollListener(null)
        }

        updateLoadMore()
        super.onLoadUI()

        (contentLoader as? PagedListRequest)?.also { loader ->
            page = loader.currentPage
        }

        // 設定可載入更多
        setAutoLoad(true)
    }

    override fun reload() {
        super.reload()
        page = 1
    }

    /**
     * With pageCount 3, page 2 gives true and page 3 gives false; loaders that are not paged and a
     * page below 1 give false.
     */
    fun hasMorePages(): Boolean {
        val loader = contentLoader ?: return false
        return if (loader is PagedListRequest && page > 0) {
            loader.pageCount > page
        } else {
            false
        }
    }

    override fun getTitle2(): String = arguments?.getString("title").orEmpty()

    fun observeVideoProgress() {
        // Without a token no observer is registered and videoProgressMap stays null.
        if (TokenRequest.isTokenMissing()) return

        viewModel.videoProgress.observe(this) { map ->
            videoProgressMap = map
            adapter?.updateVideoProgress(map)
        }
    }
}
