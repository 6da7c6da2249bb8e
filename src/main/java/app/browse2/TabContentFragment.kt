/*
 * Shows favorites inside one tab. A FavoriteRequest loads pages from the "content_url" argument,
 * and a VideoSeriesAdapter over the shared item list receives the tab number from "tab_type".
 * Without arguments or a context, no adapter is made.
 */
package app.browse2

import android.content.Context
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.VideoSeriesAdapter
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import api.request.PagedListRequest
import app.ralvoria.FavoriteRequest

/**
 * [TabContentFragment]
 * Grid inside a specific tab; the tab is passed to the adapter as "tab_type".
 * Loads its content with [FavoriteRequest].
 */

class TabContentFragment : SelectableGridFragment() {

    override fun createContentLoader(): FavoriteRequest? {
        val bundle = arguments ?: return null
        val url = bundle.getString("content_url") ?: ""
        return FavoriteRequest(url, page, PagedListRequest.getDefaultPerPage())
    }

    /**
     * A missing "tab_type" reads as 0, the Bundle default, and a missing "content_url" in
     * createContentLoader becomes an empty URL.
     */
    override fun createContentAdapter(): BrowseAdapterContract? {
        val bundle = arguments ?: return null
        val context: Context = context ?: return null
        return VideoSeriesAdapter(
            getItems(),
            context,
            this,
            bundle.getString("title"),
            bundle.getInt("tab_type"),
            SectionType.NOT_ASSIGNED,
            videoProgressMap
        )
    }

}
