/*
 * Builds a paged grid from a SpecialItemsRequest and wraps a CatalogListAdapter, which gets title,
 * URL and tab type, in a GridViewBrowseContentAdapter.
 */
package app.browse2

import adapter.CatalogListAdapter
import api.SpecialItemsRequest
import api.request.ContentListRequest
import api.request.PagedListRequest
import app.scroll.setGridBottomPadding
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.GridViewBrowseContentAdapter

class GridContentFragment : BrowsePagedFragment() {

    override fun createContentLoader(): ContentListRequest? {
        return arguments?.let { args ->
            SpecialItemsRequest(args.getString("content_url"), page, PagedListRequest.getDefaultPerPage())
        }
    }

    override fun createContentAdapter(): BrowseAdapterContract? {
        return arguments?.let { args ->
            val catalogListAdapter = CatalogListAdapter(getItems(), activity,
                this,
                args.getString("title"),
                args.getString("content_url"),
                args.getInt("tab_type"))
            // requireActivity throws if the fragment is detached at this point.
            GridViewBrowseContentAdapter(catalogListAdapter, requireActivity(), videoProgressMap)
        }
    }

    /**
     * The bottom padding is set after the base has rebuilt the list, on every load.
     */
    override fun onLoadUI() {
        super.onLoadUI()

        getGridView()?.apply {
            setGridBottomPadding()
        }
    }

}
