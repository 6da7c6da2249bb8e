/*
 * Shows a paged "see more" grid from an ItemsRequest and swaps fragment results with other
 * screens. It listens for a reload flag and, for live videos, sends a reload flag of its own
 * whenever its loader is built. A received flag is held until onResume, where the list is reset
 * and loaded again if it has loaded before. Screen tracking adds the tab name, and the title and
 * empty title depend on tab type and section type.
 */
package app.browse2

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import adapter.TabContentAdapter
import api.request.ItemsRequest
import api.request.ContentListRequest
import api.request.PagedListRequest
import app.analytics.AnalyticsTracker
import jf.GoogleAnalyticsTracker
import app.scroll.setGridBottomPadding
import tab.TabConfig
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.adapter.browsedContent.GridViewBrowseContentAdapter
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.app.KKFragment

open class SeeMoreFragment : BrowsePagedFragment() {

    /**
     * Set by the fragment result listener, then read and cleared in onResume.
     */
    private var reloadPending = false

    companion object {
        private const val FRAGMENT_RESULT_KEY = "liveVideoDetailToSeeMoreKey"
        private const val BUNDLE_RESULT_KEY = "freemiumReloadBundleKey"
    }

    override fun openFragment(activity: Activity, fragment: KKFragment) {
        arguments?.also { args ->
            val dimension = ArrayMap<GoogleAnalyticsTracker.DimensionKey, String>(1)
            // -1 marks a missing tab type, and in that case the dimension map is sent empty.
            args.getInt("tab_type", -1).takeIf { it != -1 }?.let { tabType ->
                dimension[GoogleAnalyticsTracker.DimensionKey.TAB_NAME] = TabConfig.TabTypes.typeName(tabType)
            }

            AnalyticsTracker.trackScreen(
                activity = activity,
                fragment = fragment,
                moreVariableMap = dimension
            )
        }
    }

    override fun createContentLoader(): ContentListRequest? {
        return arguments?.let { args ->
            val url = args.getString("content_url").orEmpty()
            val isLiveVideo = args.getBoolean("is_live_video", false)
            if (isLiveVideo) {
                // Side effect of building the loader: the result is sent every time
                // createContentLoader runs for a live video.
                sendFreemiumReload()
            }
            ItemsRequest(url, page, PagedListRequest.getDefaultPerPage())
        }
    }

    override fun createContentAdapter(): BrowseAdapterContract? {
        val context = context ?: return null
        val activity = activity ?: return null
        // Bundle.getInt also returns 0 when the key is absent.
        val tabType = arguments?.getInt("tab_type") ?: 0
        val tabContentAdapter = TabContentAdapter(getItems(), context, this, tabType)
        return GridViewBrowseContentAdapter(tabContentAdapter, activity, videoProgressMap, getSectionType())
    }

    override fun getEmptyTitle(): String? {
        // Only BECAUSE_YOU_WATCH sections show the title on an empty list; other sections get
        // null.
        return if (getSectionType() == SectionType.BECAUSE_YOU_WATCH) {
            getTitle2()
        } else {
            null
        }
    }

    fun getSectionType(): SectionType {
        val args = arguments
        val sectionType: SectionType? = args?.getParcelable("section_type")
        // Falls back to NOT_ASSIGNED when there are no arguments or no section_type.
        return sectionType ?: SectionType.NOT_ASSIGNED
    }

    override fun getTitle2() : String {
        return arguments?.let { arg->
            when(arg.getInt("tab_type",-1)){
                // these tab types show no title
                2, 5, 3 -> ""
                else-> arg.getString("title")
            }.orEmpty()
        }.orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentResultListener(FRAGMENT_RESULT_KEY) { _, result ->
            reloadPending = result.getBoolean(BUNDLE_RESULT_KEY)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in onCreate so it does not outlive the fragment.
        clearFragmentResultListener(FRAGMENT_RESULT_KEY)
    }

    override fun onResume() {
        super.onResume()
        if (reloadPending && isLoaded) {
            reload()
            // reload has already reset page to 1, so loading starts again from the first page.
            onLoadData()
            reloadPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getGridView()?.apply {
            setGridBottomPadding()
        }
    }

    fun sendFreemiumReload() {
        val bundle = Bundle().apply { putBoolean(BUNDLE_RESULT_KEY, true) }
        setFragmentResult("liveVideoSeeMoreToFreemiumKey", bundle)
    }

}
