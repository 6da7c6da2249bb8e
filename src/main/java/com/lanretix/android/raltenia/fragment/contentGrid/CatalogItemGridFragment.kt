/*
 * Shows a catalog's content grid with a spinner of its sub catalogs, where picking an entry stores
 * its catalogId in searchText and reloads the grid. onLoadData fetches the sub catalog list once;
 * later loads only call reload2. Filter, sort, subscribe type and purchase-type tab state come
 * from a FilterViewModel scoped to the parent fragment, and the UI-state observers are registered
 * on each resume and removed on each pause. After the spinner is filled, a one-shot showcase tip
 * pointing at the spinner title is queued; it is removed again on stop.
 */
package com.lanretix.android.raltenia.fragment.contentGrid

import com.github.amlcurran.showcaseview.targets.ViewTarget
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsTracker
import app.browse2.CatalogGridFragment
import app.cooperation.ShowcaseManager
import app.externalapps.PurchaseType
import app.net.BaseRequest
import app.playback.PlaybackItemFactory
import app.repository.DataRepository
import app.state2.ListState
import app.ui.extensions.placeButtonBottomLeft
import app.viewmodel.FilterViewModel
import app.viewmodel.VideoListViewModelFactory
import api.request.ContentListRequest
import contentlist.ContentListType
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.customUI.TextSwitch
import com.brivalor.video.library.objects.content.SubCatalog
import screen.ScreenName
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class CatalogItemGridFragment : CatalogGridFragment() {

    /**
     * Tab for switching between the unlimited and pay-per-view listings; its label text is mapped
     * to a PurchaseType in both directions.
     */
    private var tabSwitch: TextSwitch? = null
    private var subCatalogAdapter: SubCatalogAdapter? = null
    private var viewModel2: FilterViewModel? = null
    /**
     * Spinner row to restore; set by findSelectedIndex and by user picks, then passed to
     * setSelection.
     */
    private var selectedPosition = 0
    private var showcase: ShowcaseManager? = null
    /**
     * Content view kept only for genre catalogs, so the showcase tip can appear only there.
     */
    private var titleView: View? = null

    /**
     * Collapsed spinner rows use view_spinner_title and drop-down rows use view_spinner_item, and
     * both show the sub catalog title. Recycled views are reused.
     */
    class SubCatalogAdapter(
        context: Context,
        subCatalogs: List<SubCatalog>
    ) : ArrayAdapter<SubCatalog>(context, R.layout.view_spinner_item, subCatalogs) {

        val subCatalogs: List<SubCatalog> = subCatalogs
        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItem(position: Int): SubCatalog? {
            return subCatalogs[position]
        }

        override fun getCount(): Int {
            return subCatalogs.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_spinner_item, parent, false)
            }

            val labelSubCatalog = convertView!!.findViewById<TextView>(R.id.label_sub_catalog)
            labelSubCatalog?.text = subCatalogs[position].title
            return convertView
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_spinner_title, parent, false)
            }

            val labelSubCatalog = convertView!!.findViewById<TextView>(R.id.label_sub_catalog_title)
            labelSubCatalog?.text = subCatalogs[position].title
            return convertView
        }
    }

    /**
     * Returns without showing anything if there is no genre title view, no title label, or no
     * activity, or if the showcase helper forbids it. When showcase is null the builder is null,
     * so no view is built or attached.
     */
    private val showcaseRunnable = Runnable {
        if (titleView == null) {
            return@Runnable
        }

        val subTitle = titleView!!.findViewById<View>(R.id.label_sub_catalog_title) ?: return@Runnable

        val activity = activity ?: return@Runnable

        if (showcase != null && !showcase!!.isAllowed) {
            return@Runnable
        }

        val builder = showcase?.createBuilder(activity)

        val showcaseView = builder?.run {
            setContentTitle(getString(R.string.show_case_sub_genres_title))
            setContentText(getString(R.string.show_case_sub_genres_detail))
            setTarget(ViewTarget(subTitle))
            setStyle(R.style.Widget_TELASA_ShowcaseView)
            singleShot(3L)
            build()
        }
        showcaseView?.setButtonText(getString(R.string.show_case_ok))
        showcaseView?.setOnClickListener { showcaseView.hide() }
        showcaseView?.placeButtonBottomLeft()
        showcase?.attachShowcase(titleView, showcaseView, subTitle, 3)
    }

    /**
     * The empty-state text depends on whether the catalog is a person: related artists for a
     * person, related items otherwise.
     */
    override fun createContentLoader(): ContentListRequest {
        if (catalog?.isPerson == true) {
            setEmptyText(getString(R.string.no_related_artist))
        } else {
            setEmptyText(getString(R.string.no_related_items))
        }

        return super.createContentLoader()
    }

    override fun onCreateContentView(inflater: LayoutInflater): View? {
        val root = super.onCreateContentView(inflater)
        tabSwitch = root?.findViewById(R.id.text_switch)
        return root
    }

    /**
     * Builds a new sub catalog request and starts it. On success it fills the spinner and then
     * reloads the grid. Any status callback is treated as a failed fetch.
     */
    private fun fetchCatalogItems() {
        request = PlaybackItemFactory.create(false, catalog, ContentListType.CATALOG)

        val subCatalogRequest = object : BaseRequest.Listener() {

            override fun onCompleted() {
                val subCatalogItems = request?.items

                // A null or empty result leaves the spinner and searchText as they were.
                if (subCatalogItems.isNullOrEmpty()) {
                    return
                }

                // Works on a snapshot of the loaded items
                fun ArrayList<Any?>.toSubCatalogList(): List<SubCatalog> {
                    // Entries that are not SubCatalog are dropped from the list.
                    return CopyOnWriteArrayList(this).filterIsInstance<SubCatalog>()
                }

                activity?.also { act ->

                    fun loadSpinnerData(list: List<SubCatalog>) {
                        subCatalogAdapter = SubCatalogAdapter(act, list)
                        // Must run before setSelection below so that selectedPosition matches this
                        // list.
                        findSelectedIndex(list)
                        spinner?.adapter = subCatalogAdapter

                        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                val adapter = subCatalogAdapter

                                adapter?.getItem(position)?.also { subCatalog ->
                                    searchText = subCatalog.catalogId
                                    selectedPosition = position
                                    reload2()
                                    refreshContent()
                                    trackSubGenreClick()
                                    AnalyticsTracker.trackScreenAction(ScreenName.SUB_GENRE, "click_dropdownlist_item", subCatalog.title)
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                trackSubGenreClick()
                            }
                        }

                        // Restores the saved row; the listener set above then reacts to the
                        // selection.
                        spinner?.setSelection(selectedPosition)

                        showcase?.enqueue(showcaseRunnable, 3)
                    }

                    // The first loaded item becomes the current sub catalog
                    fun updateCurrentSubCatalogId(listToValidate: List<Any?>) {
                        if (listToValidate.isEmpty()) return
                        searchText = (listToValidate[0] as SubCatalog).catalogId
                        reload2()
                    }

                    // loadSpinnerData runs first, then searchText is overwritten with the first
                    // item's catalogId and the grid reloads.
                    loadSpinnerData(subCatalogItems.toSubCatalogList())
                    updateCurrentSubCatalogId(subCatalogItems)
                }
            }

            override fun onStatus(status: Int) {
                fetchDataFailed()
            }
        }

        request?.setListener(subCatalogRequest)
        request?.start()
        startFetchData()
    }

    fun isFilterEnabled(): Boolean {
        // Null view model or null LiveData value counts as false.
        return viewModel2?.downloadOnlyState?.value == true
    }

    /**
     * Pushes the view model's purchase type onto the tab by checking the tab with the matching
     * label; other types leave the tab unchanged.
     */
    private val tabObserver: Observer<PurchaseType> = Observer { type ->
        when (type) {
            PurchaseType.UNLIMITED -> tabSwitch?.setChecked(getString(R.string.tab_title_unlimited))
            PurchaseType.PPV -> tabSwitch?.setChecked(getString(R.string.tab_title_ppv))
            else -> {
            }
        }
    }

    private fun trackSubGenreClick() {
        AnalyticsTracker.trackAction(activity, this, "click_select_subgenre", null, null)
        AnalyticsTracker.trackScreenView(ScreenName.SUB_GENRE)
    }

    /**
     * Finds the entry whose catalogId equals searchText and stops at the first match. Example: ids
     * [a, b, c] with searchText "b" gives 1. With no match, searchText is cleared and the first
     * row is used.
     */
    private fun findSelectedIndex(subCatalogs: List<SubCatalog>) {
        subCatalogs.forEachIndexed { index, catalog ->
            if (catalog.catalogId == searchText) {
                selectedPosition = index
                return
            }
        }

        searchText = ""
        selectedPosition = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The showcase helper comes from the host activity and is released on detach.
        val parentActivity = activity as KVActivityBase?
        showcase = parentActivity?.showcaseHelper
    }

    override fun onDetach() {
        super.onDetach()
        showcase = null
    }

    /**
     * The adapter exists only after a successful sub catalog fetch, so until then each load
     * fetches the list again.
     */
    override fun onLoadData() {
        if (subCatalogAdapter == null) {
            fetchCatalogItems()
        } else {
            reload2()
        }
    }

    override fun onStart() {
        super.onStart()
        if (showcase != null) {
            // Called on every start, before the tip can be queued again.
            showcase!!.reset()
        }
    }

    override fun onStop() {
        super.onStop()
        if (showcase != null) {
            // Removes the queued tip so it does not run while the fragment is stopped.
            showcase!!.remove2(showcaseRunnable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parent = parentFragment
        // Without a parent fragment there is no shared view model, so the tab observer, tab
        // visibility and filter syncing are all skipped.
        if (parent != null) {
            val viewModel =
                ViewModelProvider(parent, VideoListViewModelFactory(DataRepository.Shared.getInstance()))
                    .get(FilterViewModel::class.java)

            viewModel.limitState.observe(viewLifecycleOwner, tabObserver)
            // The tab is shown only when the view model reports isNotAmplify.
            tabSwitch?.visibility = if (viewModel.isNotAmplify) View.VISIBLE else View.GONE

            viewModel2 = viewModel
        }

        viewLifecycleOwner.lifecycle.addObserver(CatalogFilterObserver())
    }

    override fun onContentViewCreated(view: View) {
        if (catalog?.isGenre == true) {
            titleView = view
        }
    }

    inner class CatalogFilterObserver : LifecycleObserver {

        /**
         * True when the filter value, sort type, download-only flag or subscribe type in the state
         * differs from the fragment's current values.
         */
        private fun isFilterChanged(fragment: CatalogItemGridFragment, success: ListState.Success): Boolean {
            return fragment.filterValue != success.filterType.value ||
                    fragment.sortType != success.sortType.value ||
                    fragment.isFiltered != success.isSppOnly ||
                    isCatalogChanged(fragment, success)
        }

        private fun isCatalogChanged(fragment: CatalogItemGridFragment, success: ListState.Success): Boolean {
            return fragment.catalog?.subscribeType != success.subscribeType.value
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // onResume adds new observers each time, so removing them here keeps them from piling
            // up over repeated resumes.
            viewModel2?.uiState?.removeObservers(viewLifecycleOwner)
            viewModel2?.refreshTrigger?.removeObservers(viewLifecycleOwner)
            clearTabListener()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            viewModel2?.uiState?.apply {
                observe(viewLifecycleOwner) { state ->
                    val fragment = this@CatalogItemGridFragment
                    if (state is ListState.Success) {
                        if (isFilterChanged(fragment, state)) {
                            // Computed before the fields are overwritten below; afterwards
                            // subscribeType would already match and this would always be false.
                            val catalogChanged = isCatalogChanged(fragment, state)
                            fragment.apply {
                                isFiltered = state.isSppOnly
                                filterValue = state.filterType.value
                                sortType = state.sortType.value
                                catalog?.subscribeType = state.subscribeType.value
                            }

                            // A new subscribe type can change the list of sub catalogs, so the
                            // list is fetched again; other changes only reload the grid.
                            if (catalogChanged) {
                                fragment.fetchCatalogItems()
                            } else {
                                fragment.reload2()
                            }
                        }
                    }
                }
            }

            viewModel2?.refreshTrigger?.apply {
                // Only a true value triggers a refresh; false is ignored.
                observe(viewLifecycleOwner) { needRefresh ->
                    if (needRefresh) {
                        this@CatalogItemGridFragment.refreshContent()
                    }
                }
            }

            setTabListener()
        }

        fun clearTabListener() {
            tabSwitch?.setOnCheckedChangeListener(null)
        }

        /**
         * On each tab change the content is refreshed first, then the checked label is mapped back
         * to a PurchaseType and stored in viewModel2.limit. Labels matching neither title leave
         * limit unchanged.
         */
        fun setTabListener() {
            tabSwitch?.apply {
                val fragment = this@CatalogItemGridFragment

                setOnCheckedChangeListener { _, isChecked ->
                    fragment.refreshContent()
                    val text = getStateText(isChecked)

                    when (text) {
                        getString(R.string.tab_title_unlimited) -> {
                            viewModel2?.limit = PurchaseType.UNLIMITED
                        }
                        getString(R.string.tab_title_ppv) -> {
                            viewModel2?.limit = PurchaseType.PPV
                        }
                    }
                }
            }
        }
    }
}
