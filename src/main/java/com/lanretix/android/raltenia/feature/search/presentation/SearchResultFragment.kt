/*
 * Shows search results for the query_string argument as pages in a ViewPager2 with a linked
 * TabLayout. It sends a LoadData intention and renders each state from the view model: loading,
 * error, an empty single page, or one tab per TabItem. On a user tab selection it stores the
 * position and logs an event. The position is saved in the instance state and reselected after the
 * tabs are rebuilt. With five tabs on a narrow screen, a page-change callback sets each tab's
 * width from a weight table.
 */
package com.lanretix.android.raltenia.feature.search.presentation

import app.analytics.AnalyticsTracker.trackScreen
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import com.lanretix.android.raltenia.feature.search.domain.model.TabItem
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel.Intention
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel.Intention.SendEventLog
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel.State
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel.State.Result
import app.ui.binding.FragmentSearchResultBinding
import extensions.collectFlowWhenStart
import app.raltenia.playback.Logger
import screen.ScreenName
import search3.HiltSearchFragment
import search3.SearchTabAdapter
import search3.SearchTabSelectedListener
import app.ui.extensions.hide
import app.ui.extensions.show
import app.util.DeviceUtils

class SearchResultFragment : HiltSearchFragment() {
    companion object {
        // Share of the screen width given to each tab, keyed by its title
        private val TAB_WIDTH_WEIGHTS = mapOf(
            R.string.search_page_smart_pass to 0.26222F,
            R.string.search_page_unlimited to 0.20222F,
            R.string.search_page_ppv to 0.23222F,
            R.string.search_page_free to 0.15167F,
            R.string.search_page_artists to 0.15167F,
        )
    }

    private val viewModel: SearchResultViewModel by viewModels()
    private val queryString get() = arguments?.getString("query_string") ?: ""

    private var binding: FragmentSearchResultBinding? = null
    /**
     * Throws outside the span between onCreateView and onDestroyView, because binding is null
     * there.
     */
    private val requireBinding get() = binding!!

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabSelectedListener: SearchTabSelectedListener? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Stays true while showResults rebuilds the tabs, so selections the code itself triggers are
     * neither logged nor stored.
     */
    private var isUpdatingTabs = false
    private var selectedTabPosition: Int = RecyclerView.NO_POSITION

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state2, ::onStateUpdate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSearchResultBinding.inflate(layoutInflater).also {
            this.binding = it
            it.errorMessage.labelEmptySearch.text = getString(R.string.empty_search_result)
        }

        // Restores the last selected tab. The first creation starts at tab 0.
        selectedTabPosition = savedInstanceState
            ?.getInt("selectedTabPosition", 0)
            ?: 0

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // Runs on every view creation, so the query loads again each time the view is recreated.
        search()
    }

    private fun setupTabs(state: Result) {
        val tabLayout = requireBinding.tabLayout.apply {
            // Removes the earlier listener so repeated Result states don't stack listeners that
            // would each log the same selection.
            tabSelectedListener?.let {
                removeOnTabSelectedListener(it)
            }
        }

        tabSelectedListener =
            SearchTabSelectedListener(state.tabItems) { tab, tabItem ->
                if (isUpdatingTabs) return@SearchTabSelectedListener
                // A null tab is stored as position 0. The event carries the tab's action name and
                // its total as text, so a total of 12 is sent as "12".
                selectedTabPosition = tab?.position ?: 0
                viewModel.sendIntention(
                    SendEventLog(
                        tabItem.searchType.gaActionType,
                        ScreenName.SEARCH_RESULT,
                        tabItem.total.toString(),
                    ),
                )
            }.also {
                tabLayout.addOnTabSelectedListener(it)
            }
    }

    private fun search() {
        requireBinding.errorMessage.root.hide()
        viewModel.sendIntention(Intention.LoadData(queryString))
    }

    // Five tabs on a narrow screen get their widths set by weight
    private fun shouldUseCompactTabs(tabCount: Int): Boolean {
        // Five tabs with screenWidthDp 411 give true, and 600 gives false. Without a context the
        // width counts as 0, so the result is true.
        return tabCount == 5 &&
            (context?.resources?.configuration?.screenWidthDp ?: 0) < 450
    }

    private fun onStateUpdate(state: State) {
        Logger.e("SearchResultFragment", "[onStateUpdate] state: $state")
        with(requireBinding) {
            // Hidden first so that only the Loading branch leaves the spinner visible.
            loading.root.hide()
            when (state) {
                is State.Initial -> {
                }
                is State.Loading -> {
                    loading.root.show()
                }
                is Result -> {
                    if (state.tabItems.isEmpty()) {
                        showEmptyState()
                    } else {
                        showResults(state)
                    }
                }

                is State.Error -> {
                    showError()
                }
            }
        }
    }

    private fun registerPageChangeCallback(viewPager: ViewPager2) {
        // Registers at most one callback. The field acts as the guard until
        // unregisterPageChangeCallback clears it.
        if (pageChangeCallback == null) {
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Swiping is turned off when the adapter has a single page, as in the empty
                    // state.
                    viewPager.isUserInputEnabled = viewPager.adapter?.itemCount != 1
                }

                override fun onPageSelected(position: Int) {
                    with(requireBinding.tabLayout) {
                        // Tab widths are applied only here, so they change on page selection and
                        // not when the tabs are first built.
                        setTabWidths(this)
                    }
                }
            }.let {
                viewPager.registerOnPageChangeCallback(it)
                pageChangeCallback = it
            }
        }
    }

    private fun removeTabSelectedListener() {
        tabSelectedListener?.let {
            requireBinding.tabLayout.removeOnTabSelectedListener(it)
        }
        tabSelectedListener = null
    }

    private fun showEmptyState() {
        with(requireBinding.tabLayout) {
            hide()
        }

        requireBinding.viewPager.apply {
            // The empty state reuses the tab adapter with one UNKNOWN item whose total is 1.
            adapter = SearchTabAdapter(
                this@SearchResultFragment,
                queryString,
                listOf(TabItem(SearchType.UNKNOWN, 1)),
                true,
            )
            // With one page, the callback turns off swiping.
            registerPageChangeCallback(this)
        }
    }

    private fun updateTabIndicatorColor() {
        with(requireBinding.tabLayout) {
            setSelectedTabIndicatorColor(
                when (tabCount) {
                    // A single tab gets a zero-height, transparent indicator. Otherwise the orange
                    // color is used.
                    1 -> {
                        setSelectedTabIndicatorHeight(0)
                        Color.TRANSPARENT
                    }

                    else -> {
                        ContextCompat.getColor(context, R.color.telasaOrange)
                    }
                },
            )
        }
    }

    private fun showResults(state: Result) {
        with(requireBinding) {
            // Set before the mediator and listener fire selections, and cleared only after the
            // saved tab is reselected.
            isUpdatingTabs = true
            tabLayout.show()
            viewPager.apply {
                adapter = SearchTabAdapter(
                    this@SearchResultFragment,
                    queryString,
                    state.tabItems,
                    false,
                )

                // Each tab's title comes from the titleResId of the TabItem at the same position.
                tabLayoutMediator = TabLayoutMediator(tabLayout, this) { tab, position ->
                    tab.text = getString(state.tabItems[position].searchType.titleResId)
                }.also {
                    it.attach()
                }
            }

            // The callback is needed only for weighted widths. Otherwise it is removed so it
            // doesn't resize or lock the tabs.
            if (shouldUseCompactTabs(tabLayout.tabCount)) {
                registerPageChangeCallback(viewPager)
            } else {
                unregisterPageChangeCallback()
            }

            updateTabIndicatorColor()
            // The listener is added before the reselect below, and isUpdatingTabs keeps that
            // reselect from being logged.
            setupTabs(state)
            // getTabAt returns null for a position past the new tab count, so in that case nothing
            // is selected.
            tabLayout.getTabAt(selectedTabPosition)?.select()
            isUpdatingTabs = false
        }
    }

    private fun showError() {
        with(requireBinding) {
            loading.root.hide()
            errorMessage.root.show()
        }
    }

    private fun unregisterPageChangeCallback() {
        pageChangeCallback?.let {
            requireBinding.viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
    }

    override fun onResume() {
        super.onResume()
        trackScreen(ScreenName.SEARCH_RESULT, activity, this)
    }

    override fun onStop() {
        super.onStop()
        // Detaching unlinks the tabs from the pager while the fragment is stopped.
        tabLayoutMediator?.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before binding is cleared, because removal goes through
        // requireBinding.
        removeTabSelectedListener()
        unregisterPageChangeCallback()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        tabLayoutMediator = null
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreateView when the view is recreated.
        outState.putInt("selectedTabPosition", selectedTabPosition)
        super.onSaveInstanceState(outState)
    }

    private fun setTabWidths(layout: TabLayout) {
        (layout.getChildAt(0) as LinearLayout).apply {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                (childAt.layoutParams as LinearLayout.LayoutParams).apply {
                    if (childAt is TabLayout.TabView) {
                        for ((t, width) in TAB_WIDTH_WEIGHTS) {
                            // A tab is matched by comparing its content description with the
                            // weight's title text.
                            if (getString(t) == childAt.contentDescription) {
                                // Width is the screen width times the weight. For example, 1080 px
                                // times 0.26222 is 283.2, which becomes 283 px.
                                this.width = (DeviceUtils.getScreenWidth() * width)
                                    .toInt()
                            }
                        }
                    }
                }.also {
                    // The params are assigned back to the child view so it takes the new width.
                    childAt.layoutParams = it
                }
            }
        }
    }
}
