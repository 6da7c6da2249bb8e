/*
 * Shows a bottom sheet for picking a list screen's sort order and quality filter, and for toggling
 * auto-play. onCreateDialog first gets the FilterViewModel owned by the parent fragment, so the
 * sheet and the parent share one instance. It then inflates the layout through buildView, which
 * fills the option-view maps, wires the click listeners and draws the current selection. Clicks
 * write to the view model, and the marks are redrawn from its Success states. setDownloadOnly is
 * set to true while the dialog is built and back to false on dismiss.
 */
package ui.sheet

import app.analytics.AnalyticsTracker
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.CatalogFilterDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanretix.android.raltenia.R
import app.repository.DataRepository
import screen.ScreenName
import app.state2.ListState
import app.viewmodel.FilterViewModel
import app.viewmodel.VideoListViewModelFactory

/**
 * フィルター状態を変更するためのダイアログ。
 */
class GenreFilterBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set inside buildView and null until then, so the update helpers do nothing if they run
     * before inflation.
     */
    private var binding: CatalogFilterDialogBinding? = null
    /**
     * Stays null when the sheet has no parent fragment. In that case no option listeners or
     * observer are attached and setDownloadOnly is never called, though the close button still
     * works.
     */
    private var viewModel: FilterViewModel? = null
    /**
     * Maps each sort order to its card and title, so updateSortSelection can recolor all options
     * in one loop.
     */
    private val sortOptionViews: MutableMap<FilterViewModel.SortOrder, Pair<CardView, TextView>> =
        LinkedHashMap()
    /**
     * Holds one check icon per quality filter; updateFilterSelection shows only the selected one.
     */
    private val filterOptionViews: MutableMap<FilterViewModel.QualityFilter, View> =
        LinkedHashMap()

    /**
     * The order matters. binding must be set and initOptionViews must fill both maps before
     * bindSortListeners and bindViewModel, because the selection updaters loop over those maps and
     * draw nothing while they are empty.
     */
    private fun buildView(): View =
        CatalogFilterDialogBinding.inflate(layoutInflater).apply {
            binding = this
            closeButton.setOnClickListener { dismiss() }
            initOptionViews()
            bindSortListeners()
            bindViewModel()
        }.root

    private fun bindViewModel() {
        val vm = viewModel ?: return
        updateFilterSelection(vm.quality)
        setSectionVisibility(vm.isAutoPlay)
        binding?.run {
            // When filtering is unsupported, the auto-play row and its divider are hidden, but the
            // row's click listener below is still attached.
            if (!vm.isSupportsFilter) {
                sppOnlyLayout.visibility = View.GONE
                sppOnlyDivider.visibility = View.GONE
            }
            sppOnlyLayout.setOnClickListener {
                // Flips the current value. Unlike the sort and quality options, this does not call
                // triggerRefresh.
                vm.setAutoPlay(!vm.isAutoPlay)
                trackSelectFilters(sppOnlyTitle.text.toString())
            }
            downloadableLayout.setOnClickListener {
                vm.setQuality(FilterViewModel.QualityFilter.DOWNLOADABLE)
                vm.triggerRefresh()
                trackSelectFilters(downloadableTitle.text.toString())
            }
            hdLayout.setOnClickListener {
                vm.setQuality(FilterViewModel.QualityFilter.HD)
                vm.triggerRefresh()
                trackSelectFilters(hdTitle.text.toString())
            }
        }
    }

    private fun bindSortListeners() {
        val vm = viewModel ?: return
        updateSortSelection(vm.sortOrder)
        binding?.sortRecentCard?.setOnClickListener {
            vm.setSortOrder(FilterViewModel.SortOrder.RECENT)
            vm.triggerRefresh()
            // Reads the title at click time and sends an empty string if the binding is gone.
            trackSelectFilters(binding?.sortRecentTitle?.text?.toString() ?: "")
        }
        binding?.sortPopularCard?.setOnClickListener {
            vm.setSortOrder(FilterViewModel.SortOrder.POPULAR)
            vm.triggerRefresh()
            trackSelectFilters(binding?.sortPopularTitle?.text?.toString() ?: "")
        }
    }

    private fun initOptionViews() {
        binding?.run {
            sortOptionViews[FilterViewModel.SortOrder.POPULAR] =
                Pair(sortPopularCard, sortPopularTitle)
            sortOptionViews[FilterViewModel.SortOrder.RECENT] =
                Pair(sortRecentCard, sortRecentTitle)

            filterOptionViews[FilterViewModel.QualityFilter.HD] = hdCheckIcon
            filterOptionViews[FilterViewModel.QualityFilter.DOWNLOADABLE] = downloadableCheckIcon
        }
    }

    /**
     * For example, with HD selected the HD icon becomes VISIBLE and the DOWNLOADABLE icon becomes
     * GONE.
     */
    private fun updateFilterSelection(selected: FilterViewModel.QualityFilter) {
        for (check in filterOptionViews.keys) {
            val checkIcon = filterOptionViews[check] ?: continue
            checkIcon.visibility = if (check == selected) View.VISIBLE else View.GONE
        }
    }

    private fun updateSortSelection(selected: FilterViewModel.SortOrder) {
        // Resolving colors needs a Context, so nothing is recolored before the layout exists.
        val root = binding?.root ?: return
        val selectedBg = ContextCompat.getColor(root.context, R.color.colorPrimary)
        val selectedText = ContextCompat.getColor(root.context, R.color.theme_color_button_text)
        val unselectedBg =
            ContextCompat.getColor(root.context, R.color.genre_filter_sort_option_button)
        val unselectedText =
            ContextCompat.getColor(root.context, R.color.genre_filter_sort_option_button_text)
        // For example, with RECENT selected, its card gets colorPrimary and its title gets the
        // button text color, while POPULAR gets the two unselected colors.
        for (sort in sortOptionViews.keys) {
            if (sort == selected) {
                sortOptionViews[sort]?.first?.setCardBackgroundColor(selectedBg)
                sortOptionViews[sort]?.second?.setTextColor(selectedText)
            } else {
                sortOptionViews[sort]?.first?.setCardBackgroundColor(unselectedBg)
                sortOptionViews[sort]?.second?.setTextColor(unselectedText)
            }
        }
    }

    private fun setSectionVisibility(visible: Boolean) {
        binding?.sppOnlyCheckIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun trackSelectFilters(title: String) {
        AnalyticsTracker.trackAction(activity, this, "click_select_filters", title, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the parent fragment as the ViewModelStoreOwner, so this returns the parent's
        // FilterViewModel rather than one scoped to the sheet.
        parentFragment?.let { parentFragment ->
            viewModel = ViewModelProvider(
                parentFragment,
                VideoListViewModelFactory(DataRepository.getInstance())
            ).get(
                FilterViewModel::class.java
            )
            // This observer lives on the sheet's lifecycle, not the parent's. Only Success
            // states update the marks.
            viewModel?.state?.observe(this@GenreFilterBottomSheet) { state ->
                if (state is ListState.Success) {
                    // A Success state carries the current quality filter, sort order and isSppOnly
                    // flag, which drive the three kinds of marks.
                    updateFilterSelection(state.filterType)
                    updateSortSelection(state.sortType)
                    setSectionVisibility(state.isSppOnly)
                }
            }
        }
        // The view model is obtained before buildView runs, so its binders see a non-null
        // viewModel.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setContentView(buildView())
        binding?.root?.run {
            // The content root's parent is the sheet container. Skipping the collapsed state and
            // expanding it opens the sheet at full height, and a drag down closes it directly.
            BottomSheetBehavior.from(parent as View).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Paired with onDismiss, which sets the value back to false.
        viewModel?.setDownloadOnly(true)
        AnalyticsTracker.trackScreen(ScreenName.GENRE_FILTER)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel?.setDownloadOnly(false)
    }

    companion object {
        val tag: String = GenreFilterBottomSheet::class.java.simpleName
        fun newInstance(): GenreFilterBottomSheet {
            return GenreFilterBottomSheet()
        }
    }
}
