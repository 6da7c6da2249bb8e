/*
 * Supplies the purchase grid: a PurchaseRequest for the current page and a PurchaseContentAdapter
 * with tab type, an unassigned section and stored progress.
 */
package app.browse2

import api.request.ContentListRequest
import api.request.PagedListRequest
import app.ralvoria.PurchaseRequest
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.PurchaseContentAdapter
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

class UrlContentListFragment : SelectableGridFragment() {

    override fun createContentLoader(): ContentListRequest? {
        return arguments?.let { args ->
            val url = args.getString("content_url")
            PurchaseRequest(url, page, PagedListRequest.getDefaultPerPage())
        }
    }

    /**
     * Returns null when either the arguments or the context is missing; progress may still be null
     * at this point.
     */
    override fun createContentAdapter(): BrowseAdapterContract? {
        return arguments?.let { args ->
            context?.let { context ->
                PurchaseContentAdapter(
                    getItems(),
                    context,
                    this,
                    args.getInt("tab_type"),
                    SectionType.NOT_ASSIGNED,
                    videoProgressMap
                )
            }
        }
    }
}
