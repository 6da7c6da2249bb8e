/*
 * Forwards a tab selection to the callback together with the TabItem at the same position;
 * reselection and unselection do nothing.
 */
package search3

import com.google.android.material.tabs.TabLayout
import com.lanretix.android.raltenia.feature.search.domain.model.TabItem

data class SearchTabSelectedListener(
    val tabItems: List<TabItem>,
    val onSelected: (tab: TabLayout.Tab, item: TabItem) -> Unit
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Tab positions must index into tabItems.
            onSelected(it, tabItems[it.position])
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
