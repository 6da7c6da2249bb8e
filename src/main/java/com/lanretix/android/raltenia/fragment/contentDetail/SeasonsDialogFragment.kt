/*
 * Shows a frameless dialog listing the seasons of one series, which arrives as a parcelable
 * argument, and routes every user action through SeasonsViewModel intentions. onCreate reads the
 * series, onViewCreated starts collecting the view model's state and event flows and attaches the
 * adapter and scroll listener, and onStart hands the series to the view model. A Loaded state
 * fills the title, the list and the scroll position. A SeasonSelected event logs an analytics
 * action, closes the dialog and opens the detail screen for the chosen season's series id, while a
 * backdrop tap logs a cancel action and closes the dialog.
 */
package com.lanretix.android.raltenia.fragment.contentDetail

import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contentdetail.HiltInjectedDialogFragment
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.viewmodel.SeasonsViewModel
import com.brivalor.video.library.api.data.series.Season
import com.brivalor.video.library.objects.content.Series
import app.ui.binding.DialogSeasonSelectionMenuBinding
import extensions.collectFlowWhenStart
import app.raltenia.playback.Logger
import app.related.SeasonAdapter
import jf.GoogleAnalyticsTracker
import app.util2.tagOf

class SeasonsDialogFragment : HiltInjectedDialogFragment() {

    private val viewModel: SeasonsViewModel by viewModels()

    private var _binding: DialogSeasonSelectionMenuBinding? = null
    /**
     * Returns null outside the view's lifetime, so every use below goes through safe calls and
     * silently does nothing then.
     */
    private val binding get() = _binding

    /**
     * Stays null if the arguments lack the key; then no SetSeries intention is sent and the cancel
     * analytics values become the string "null".
     */
    private var series: Series? = null

    companion object {
        private const val KEY_SERIES = "KeySeries"

        /**
         * The series goes into arguments rather than a constructor so the framework can restore it
         * when it recreates the fragment.
         */
        fun newInstance(series: Series): SeasonsDialogFragment {
            val fragment = SeasonsDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(KEY_SERIES, series)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the standard dialog frame, leaving the look to the SeasonsDialog
        // theme and the layout.
        setStyle(STYLE_NO_FRAME, R.style.SeasonsDialog)
        series = arguments?.getParcelable(KEY_SERIES)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogSeasonSelectionMenuBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        series?.let {
            // Sent on every start, so returning to the started state resends the same series.
            viewModel.sendIntention(SeasonsViewModel.Intention.SetSeries(it))
        }

        binding?.windowBackground?.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()

        binding?.recyclerViewSeason?.apply {
            adapter = seasonsAdapter
            addOnScrollListener(scrollListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only when the host activity handles the configuration change itself, so the
        // fragment is not rebuilt and instead asks for a refresh.
        viewModel.sendIntention(SeasonsViewModel.Intention.Refresh)
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state2, ::updateUiState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    private fun updateUiState(viewState: SeasonsViewModel.State) {
        Logger.e(tagOf(this), "onUiStateUpdate: $viewState")
        when(viewState) {
            is SeasonsViewModel.State.Idle -> {
            }
            is SeasonsViewModel.State.Loaded -> {
                binding?.textSeasonSeriesTitle?.apply {
                    // A null display title falls back to the default menu title string.
                    text = viewState.series.seriesDisplayTitle
                        ?: binding?.root?.resources?.getString(R.string.default_season_menu_title)
                }
                seasonsAdapter.setSeries(viewState.series)
                seasonsAdapter.submitList(viewState.series.seasons)

                // Scroll to the season that is currently selected in the series
                val indexOfSequence = viewState.series.seasons.indexOfFirst { season ->
                    season.sequenceNumber == viewState.series.seasonSequenceNumber
                }
                // Example: seasons with sequence numbers 1, 2, 3 and a current sequence number of
                // 2 give index 1, so the second season is placed at the top with offset 0.
                binding?.recyclerViewSeason?.apply {
                    // The safe cast skips scrolling when the list uses some other layout manager.
                    val manager = (layoutManager as? LinearLayoutManager)
                    manager?.scrollToPositionWithOffset(indexOfSequence, 0)
                }
            }
        }
    }

    private fun handleEvent(event: SeasonsViewModel.Event) {
        Logger.e(tagOf(this), "onNewEvent: $event")
        when(event) {
            is SeasonsViewModel.Event.SeasonSelected -> {
                // The label is the selected season's series id, while the dimensions describe
                // currentSeasonSeries, which becomes "null" text when absent.
                AnalyticsTracker.trackAction(
                    activity,
                    this,
                    "click_season_item",
                    event.season.seriesId.toString(),
                    null,
                    mapOf(
                        GoogleAnalyticsTracker.DimensionKey.ITEM_ID to event.currentSeasonSeries?.seriesId.toString(),
                        GoogleAnalyticsTracker.DimensionKey.ITEM_NAME to event.currentSeasonSeries?.seriesName.toString()
                    )
                )
                dismiss()
                // The dialog is dismissed before navigation, so it does not remain over the new
                // detail screen.
                FragmentNavigator.showVideoDetail(requireActivity(), -1, -1, event.season.seriesId)
            }
        }
    }

    private fun onCancelClick(view: View) {
        AnalyticsTracker.trackAction(
            activity,
            this,
            "click_cancel_season_filter",
            null,
            null,
            mapOf(
                GoogleAnalyticsTracker.DimensionKey.ITEM_ID to series?.seriesId.toString(),
                GoogleAnalyticsTracker.DimensionKey.ITEM_NAME to series?.seriesName.toString()
            )
        )
        dismiss()
    }


    // Raises the title above the list while the list is scrolled down
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val textView = binding?.textSeasonSeriesTitle

            // A positive dy means scrolling toward later items. Any upward or zero-delta callback
            // resets the elevation to 0, which removes the shadow.
            if (dy > 0) {
                textView?.elevation = 20f
            } else {
                textView?.elevation = 0f
            }
        }
    }

    /**
     * Built with the fragment, before any view exists. Clicks only become SelectSeason intentions,
     * and the resulting SeasonSelected event returns through handleEvent.
     */
    private val seasonsAdapter = SeasonAdapter(object : SeasonAdapter.OnSeasonClickListener {
        override fun onSeasonClick(series: Series?, season: Season) {
            viewModel.sendIntention(SeasonsViewModel.Intention.SelectSeason(series, season))
        }
    })

}
