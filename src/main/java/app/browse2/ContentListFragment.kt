/*
 * Supplies the history grid: a HistoryRequest for the current page and a ProgressContentAdapter
 * carrying tab type and stored progress. Both factories return null when the fragment has no
 * arguments.
 */
package app.browse2

import api.request.ContentListRequest
import api.request.PagedListRequest
import app.ralvoria.HistoryRequest
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.ProgressContentAdapter
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType

class ContentListFragment : SelectableGridFragment() {

    override fun createContentLoader(): ContentListRequest? {
        return arguments?.let { args ->
            val url = args.getString("content_url").orEmpty()
            HistoryRequest(url, page, PagedListRequest.getDefaultPerPage())
        }
    }

    /**
     * Also null without a context; progress may still be null here and arrives later through the
     * adapter update.
     */
    override fun createContentAdapter(): BrowseAdapterContract? {
        return arguments?.let { args ->
            context?.let { context ->
                ProgressContentAdapter(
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
