/*
 * Shows video search results, or recommendations when the arguments set the flag, in a paged list.
 * onCreateView inflates the binding, attaches the scroll listener and adapter, then asks the view
 * model to load, and onViewCreated starts collecting its state and effects. Each Result state
 * carries a paging flow and a progress-map flow, and both are collected into the adapter by jobs
 * that the next Result replaces. The adapter's refresh load state drives the loading overlay and
 * can request the empty-recommendation error view. A click logs an event and then opens video
 * detail.
 */
package com.lanretix.android.raltenia.feature.search.presentation.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.scroll.setRecyclerBottomPadding
import app.search.HiltFragment
import app.search.model.SearchContentItem
import app.ui.binding.SearchVideoBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import data.error.NoDataException
import extensions.collectFlowWhenStart
import extensions.isAlive
import app.analytics.FragmentNavigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import screen.ScreenName

class SearchVideoFragment : HiltFragment() {

    companion object {
        private const val TAG = "SearchVideoFragment"
        private const val QUERY_STRING = "query_string"
        private const val VIDEO_TYPE = "video_type"
        private const val IS_RECOMMENDATION = "is_recommendation"
    }

    private val viewModel by viewModels<SearchVideoViewModel>()

    private var _binding : SearchVideoBinding? = null
    /**
     * Throws when read outside the span from onCreateView to onDestroyView, so code that touches
     * the views must run only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Yields an empty string when there are no arguments or the key is absent.
     */
    private val queryString
        get() = arguments?.getString(QUERY_STRING).orEmpty()

    /**
     * Falls back to SearchType.UNKNOWN when no type was passed.
     */
    private val videoType
        get() = arguments?.getParcelable(VIDEO_TYPE) ?: SearchType.UNKNOWN

    private var adapter: SearchContentAdapter? = null

    /**
     * Each field holds the current collector so a later Result can cancel it before starting
     * another.
     */
    private var pagingJob: Job? = null
    private var progressJob: Job? = null

    private val itemClickListener =
        object : SearchContentAdapter.ClickListener {
            override fun onContentClick(searchContentItem: SearchContentItem) {
                handleContentClick(searchContentItem)
            }
        }

    private fun observeViewModel() {
        // Started from onViewCreated, after the binding exists, because state handling writes to
        // the views.
        collectFlowWhenStart(viewModel.state) {
            onStateUpdate(it)
        }
        collectFlowWhenStart(viewModel.eventFlow) {
            onNewEvent(it)
        }
    }

    private fun collectPageLoadState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops handling of an older load state when a newer one arrives. The
            // overlay shows only while refresh is Loading. A refresh Error caused by
            // NoDataException asks the view model for the empty-recommendation view, and any other
            // error only hides the overlay.
            adapter?.loadStateFlow?.collectLatest {
                setLoadingVisible(it.refresh is LoadState.Loading)
                when (it.refresh) {
                    is LoadState.Error -> {
                        if ((it.refresh as LoadState.Error).error is NoDataException) {
                            viewModel.renderErrorViewForEmptyRecommendation()
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Returns the launched Job so onStateUpdate can cancel it. A null flow gives a job that ends
     * at once.
     */
    private fun collectSearchContentItemPagingFlow(pagingFlow: Flow<PagingData<SearchContentItem>>?) =
        viewLifecycleOwner.lifecycleScope.launch {
            pagingFlow?.collect {
                // Passing the view lifecycle lets the adapter stop paging when the view is
                // destroyed.
                adapter?.submitData(viewLifecycleOwner.lifecycle, it)
            }
        }

    /**
     * Each emission passes the whole Int-keyed map to the adapter.
     */
    private fun collectVideoProgressMapFlow(progressMapFlow: StateFlow<Map<Int, VideoProgress>>?) =
        viewLifecycleOwner.lifecycleScope.launch {
            progressMapFlow?.collect {
                adapter?.updateVideoProgressMap(it)
            }
        }

    /**
     * Must run after the binding is inflated. The adapter exists before the list and the
     * load-state collector use it.
     */
    private fun initAdapter() {
        adapter = SearchContentAdapter(itemClickListener)
        binding.searchList.apply {
            // The qualifier is needed because inside apply a bare adapter would resolve to the
            // RecyclerView's own property.
            adapter = this@SearchVideoFragment.adapter
            setRecyclerBottomPadding(
                resources.getDimensionPixelOffset(R.dimen.bottom_navigation_unlimited)
            )
        }
        collectPageLoadState()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Forwards the vertical delta to the host. It does nothing when the host isn't a
        // MainActivity or isAlive reports false.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val mainActivity = activity as? MainActivity ?: return
            if (!mainActivity.isAlive()) return
            mainActivity.handleScrollDelta(dy)
        }
    }
    private fun isRecommendation(): Boolean {
        // A missing argument counts as false, so the default is a normal search.
        return arguments?.getBoolean(IS_RECOMMENDATION) ?: false
    }

    private fun startSearch() {
        // Clears any earlier empty-result message before a new load.
        binding.errorMessage.root.visibility = View.GONE
        // Recommendation mode ignores the query and the type.
        if (isRecommendation()) {
            viewModel.sendIntention(SearchVideoViewModel.Intention.LoadRecommendationVideoPagingFlow)
            return
        }
        viewModel.sendIntention(
            SearchVideoViewModel.Intention.LoadSearchVideoPagingFlow(
                queryString,
                videoType
            )
        )
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent container.
        _binding = SearchVideoBinding.inflate(layoutInflater)
        binding.searchList.addOnScrollListener(scrollListener)
        initAdapter()

        // Runs on every view creation, so a recreated view sends the load intention again.
        startSearch()
        return binding.root
    }

    private fun handleContentClick(item: SearchContentItem) {
        // Recommendation clicks log under the empty-result screen with the item label and bundle
        // id map. Search clicks log under the result screen with the video type's title and the
        // item's id map.
        when (isRecommendation()) {
            true -> viewModel.sendIntention(
                SearchVideoViewModel.Intention.SendEventLog(
                    "click_group_item",
                    ScreenName.SEARCH_EMPTY_RESULT_VIEW,
                    item.label,
                    item.getBundleIdMap()
                )
            )

            else -> viewModel.sendIntention(
                SearchVideoViewModel.Intention.SendEventLog(
                    "click_group_item",
                    ScreenName.SEARCH_RESULT,
                    getString(videoType.titleResId),
                    item.getIdMap()
                )
            )
        }

        // First non-null series id, or -1 when the item has no series ids
        val seriesIds = item.seriesIds
        val parentId = if (!seriesIds.isNullOrEmpty()) seriesIds.firstNotNullOf { it } else -1
        // The tab type is always -1 here.
        FragmentNavigator.showVideoDetail(
            context = requireActivity(),
            tabType = -1,
            videoId = item.videoId,
            seriesId = parentId
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws, and only the _binding?-based setLoadingVisible still works.
        _binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the adapter and its listener reference when the fragment leaves its activity.
        adapter = null
        _binding = null
    }
    /**
     * Effects are only logged, with no other handling.
     */
    private fun onNewEvent(event: SearchVideoViewModel.Effect) {
        Logger.e(TAG, "onNewEvent: $event")
    }

    private fun onStateUpdate(state: SearchVideoViewModel.State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")
        when (state) {
            is SearchVideoViewModel.State.Idle -> {}

            is SearchVideoViewModel.State.Loading -> {
                // Loading shows the overlay and hides the list until a Result arrives.
                setLoadingVisible(true)
                binding.searchList.visibility = View.GONE
            }

            is SearchVideoViewModel.State.Result -> {
                // The old collector is cancelled first so only one flow submits pages to the
                // adapter.
                pagingJob?.cancel()
                pagingJob = collectSearchContentItemPagingFlow(state.searchContentItemPagingFlow)
                progressJob?.cancel()
                progressJob = collectVideoProgressMapFlow(state.videoProgressMapFlow)
                binding.searchList.visibility = View.VISIBLE
            }

            is SearchVideoViewModel.State.Error -> {
                // Any error state shows the empty-result message and hides the loading overlay.
                showEmptyResult()
            }
        }
    }


    private fun showEmptyResult() {
        setLoadingVisible(false)
        binding.errorMessage.root.visibility = View.VISIBLE
        binding.errorMessage.labelEmptySearch.text = getString(R.string.empty_search_result)
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        // true maps to VISIBLE and false to GONE, so the hidden overlay takes no layout space.
        val state = if (isVisible) View.VISIBLE else View.GONE
        // Safe-call on _binding so a call arriving after onDestroyView does nothing.
        _binding?.layoutLoading?.root?.visibility = state
    }
}
