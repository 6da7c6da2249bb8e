/*
 * Shows paged artist search results for the query passed in the fragment arguments, and opens an
 * artist screen when one is tapped. Creating the view builds the adapter, attaches a scroll
 * listener and asks the view model to load a paging flow for the query. Once the view exists, the
 * view model's state and side-effect flows are collected. A Result state starts a coroutine tied
 * to the view lifecycle that feeds each paging emission into the adapter, while Loading and Error
 * only toggle overlay views.
 */
package com.lanretix.android.raltenia.feature.search.presentation.artist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.search.injection.HiltInjectableSearchFragment
import app.ui.binding.SearchVideoBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import extensions.collectFlowWhenStart
import extensions.isAlive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import com.brivalor.video.library.objects.content.Artist
import screen.ScreenName
import app.scroll.setRecyclerBottomPadding

class SearchArtistFragment : HiltInjectableSearchFragment() {

    companion object {
        private const val TAG = "SearchArtistFragment"
    }

    private val viewModel: SearchArtistViewModel by viewModels()
    private var _binding: SearchVideoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    private var adapter: SearchArtistAdapter? = null
    /**
     * Keeps the collector of the current paging flow so that a later Result replaces it instead of
     * adding a second one.
     */
    private var pagingJob: Job? = null
    /**
     * A missing argument gives an empty query, which is still sent to the view model.
     */
    private val queryString: String
        get() = arguments?.getString("query_string") ?: ""

    private val itemListener: SearchArtistAdapter.ArtistClickListener =
        object : SearchArtistAdapter.ArtistClickListener {
            override fun onArtistClick(artist: Artist) {
                this@SearchArtistFragment.onArtistClick(artist)
            }
        }

    private val scrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                // Scroll deltas are forwarded only to a MainActivity host that is still alive. Any
                // other host, or a finished activity, ignores scrolling.
                val activity = this@SearchArtistFragment.activity as? MainActivity ?: return
                if (!activity.isAlive()) return
                activity.handleScrollDelta(dy)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SearchVideoBinding.inflate(layoutInflater)

        binding.searchList.addOnScrollListener(scrollListener)

        // setup adapter and load data
        initAdapter()
        // The load is requested on every view creation, so the search is requested again when the
        // view is rebuilt.
        loadInitialQuery()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state, ::renderState)
        collectFlowWhenStart(viewModel.eventFlow, ::logEvent)
    }

    private fun initAdapter() {
        adapter = SearchArtistAdapter(clickListener = itemListener)
        binding.searchList.adapter = adapter
        binding.searchList.setRecyclerBottomPadding(
            binding.searchList.resources.getDimensionPixelOffset(
                R.dimen.bottom_navigation_unlimited,
            ),
        )
    }

    private fun loadInitialQuery() {
        // Hides any earlier error before the new request so that it does not stay on screen over
        // the results.
        binding.errorMessage.root.isVisible = false
        viewModel.sendIntention(SearchArtistViewModel.Intention.LoadSearchArtistPagingFlow(queryString))
    }

    private fun onArtistClick(item: Artist) {
        viewModel.sendIntention(
            SearchArtistViewModel.Intention.SendEventLog(
                "click_cast_link",
                ScreenName.SEARCH_RESULT,
                item.name,
                AnalyticsTracker.buildArtistVariables(item),
            ),
        )
        // The remaining navigation arguments are passed as an empty string and null.
        FragmentNavigator.showArtist(requireActivity(), item.id, item.name, "", null)
    }

    private fun logEvent(event: SearchArtistViewModel.SideEffect) {
        Logger.e(TAG, "onNewEvent: $event")
    }

    private fun renderState(state: SearchArtistViewModel.State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")
        when (state) {
            is SearchArtistViewModel.State.Initial -> {
            }

            is SearchArtistViewModel.State.Loading -> {
                showLoading(true)
                binding.searchList.isVisible = false
            }

            is SearchArtistViewModel.State.Result -> {
                // Without this cancel, two paging flows could submit pages into the same adapter.
                pagingJob?.cancel()
                pagingJob = viewLifecycleOwner.lifecycleScope.launch {
                    state.artistPagingFlow.collect { data ->
                        showLoading(false)
                        // The adapter is null after onDetach, and then the page is dropped.
                        adapter?.submitData(viewLifecycleOwner.lifecycle, data)
                    }
                }
                binding.searchList.isVisible = true
            }

            is SearchArtistViewModel.State.Error -> {
                // The list's visibility stays unchanged here. Only the loading overlay is hidden
                // and the error message is shown.
                showError()
            }
        }
    }

    private fun showError() {
        showLoading(false)
        binding.errorMessage.root.isVisible = true
    }

    private fun showLoading(isShow: Boolean) {
        binding.layoutLoading.root.isVisible = isShow
    }
}
