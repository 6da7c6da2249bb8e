/*
 * Base grid screen for one catalog. It builds an artist list request from the catalog and the
 * current search, sort and filter fields. It picks an artist adapter or a generic grid adapter by
 * looking at the first loaded item. After each load it copies the request's secondary titles into
 * a map that the grid adapter shares. reload empties that map, and onPause cancels pendingLoad.
 */
package app.browse2

import adapter.SecondaryTitleAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSpinner
import api.request.ContentListRequest
import api.request.BaseVideoRequest
import api.request.PagedListRequest
import app.analytics.ContentDescriptions
import app.catalog.ArtistListRequest
import app.catalog.SubCatalogRequest
import app.scroll.setGridBottomPadding
import app.viewmodel.FilterViewModel
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.adapter.browsedContent.ArtistContentAdapter
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.GridViewBrowseContentAdapter
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.Catalog

abstract class CatalogGridFragment : SeeMoreFragment() {
    var catalog: Catalog? = null
        private set
    var spinner: AppCompatSpinner? = null
        private set
    /**
     * Callers set this directly or through request; onPause cancels it, and nothing in this class
     * clears it afterwards.
     */
    var pendingLoad: SubCatalogRequest? = null
    /**
     * sortType, filterValue, searchText and isFiltered are read each time createContentLoader
     * runs, so a change only affects the next request built.
     */
    var sortType = FilterViewModel.SortOrder.RECENT.value
    var filterValue = FilterViewModel.QualityFilter.EMPTY.value
    var searchText = ""
    /**
     * The SecondaryTitleAdapter holds this same map, so titles added in onDataReady reach it
     * without a new adapter being built.
     */
    private val secondaryTitles = HashMap<Any, String>()
    var isFiltered = false
    /** pendingLoad (the sub catalog request, cancelled on pause) under the name the catalog item grid uses. */
    var request: SubCatalogRequest?
        get() = pendingLoad
        set(value) { pendingLoad = value }
    override fun createContentLoader(): ContentListRequest {
        return ArtistListRequest(
            BaseVideoRequest.urlResolver.resolveCatalogUrl(false, catalog),
            catalog,
            searchText,
            sortType,
            filterValue,
            isFiltered,
            page, PagedListRequest.getDefaultPerPage()
        )
    }

    @SuppressLint("InflateParams")
    override fun createHeaderView(inflater: LayoutInflater): View? {
        // The header is inflated with a null root, so no parent layout params are applied; spinner
        // stays null if the layout has no label_sub_catalog view.
        val headerView =
            inflater?.inflate(R.layout.view_catalog_video_header, null)

        spinner = headerView?.findViewById(R.id.label_sub_catalog)

        return headerView
    }

    override fun createContentAdapter(): BrowseAdapterContract {
        val adapter: BrowseAdapterContract
        // The adapter type is chosen from item 0 alone. For example, with no items yet, or a first
        // item that isn't an Artist, the grid adapter is used.
        adapter = if (getItems().isNotEmpty() && getItems()[0] is Artist) {
            ArtistContentAdapter(
                getItems(),
                activity,
                this,
                arguments?.getString("title")
            )
        } else {
            GridViewBrowseContentAdapter(
                SecondaryTitleAdapter(
                    getItems(),
                    activity,
                    this,
                    arguments?.getInt("tab_type") ?: 0,
                    secondaryTitles
                ),
                requireActivity(),
                videoProgressMap
            )
        }
        return adapter
    }

    override fun shouldShowTitle(): Boolean {
        return false
    }

    override fun onDataReady() {
        super.onDataReady()
        (contentLoader as ArtistListRequest).secondaryTitles.forEach { (key, value) ->
            secondaryTitles[key] = value
        }
    }

    override fun reload() {
        super.reload()
        secondaryTitles.clear()
    }

    override fun onPause() {
        super.onPause()
        pendingLoad?.cancel()
    }

    @Suppress("UNNECESSARY_SAFE_CALL")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // catalog is read before anything else here, because the content description below and
        // createContentLoader both use it.
        arguments?.let {
            catalog = it.getParcelable("catalog")
        }
        val view = super.onCreateView(inflater, container, savedInstanceState)

        ContentDescriptions.setTextDesc(
            view?.findViewById<View>(R.id.layout_content_grid),
            catalog?.getSectionType()
        )
        view?.let {
            onContentViewCreated(it)
        }

        val gv = getGridView()

        gv?.apply {
            setGridBottomPadding()
        }

        return view
    }

    open fun onContentViewCreated(view: View) {

    }

    /** Redraws the grid's items, after a filter, tab or sub catalog change. */
    fun refreshContent() {
        getContentAdapter()?.notifyDataSetChanged()
    }

    /**
     * reload also empties the titles map; the base onLoadData then starts loading again.
     */
    fun reload2() {
        reload()
        super.onLoadData()
    }
}
