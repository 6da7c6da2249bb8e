/*
 * Shows a grid of genre catalogs under a toolbar search field, and switches between that grid, a
 * list of search history or autocomplete suggestions, an empty view, and a child fragment with
 * search results. Genre data comes from MainGenreViewModel: the fragment sends it intentions
 * (load, refresh, window layout change, deep link, screen log) and renders the state and events it
 * sends back. Typing in the SearchView starts one of two requests, and their listeners fill
 * searchTipList; submitting puts a SearchResultFragment into the sub-fragment container. The
 * visible panel is tracked only by view visibility, and isResultShown and isSuggestionShown read
 * it back to choose the toolbar navigation and how back is handled.
 */
package app.content.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import android.app.SearchManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowLayoutInfo
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import ui.event.AuthEvent
import app.catalog2.CatalogAdapter
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.adapter.SearchHistoryAdapter
import com.lanretix.android.raltenia.customUI.SearchTipListView
import com.lanretix.android.raltenia.feature.search.presentation.SearchResultFragment
import com.lanretix.android.raltenia.viewmodel.MainGenreViewModel
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.KVApp
import com.brivalor.video.library.objects.content.Catalog
import ui.decoration.GridSpacingDecoration
import extensions.collectFlowWhenStart
import fragment.extension.setupWindowInfoTracker
import history.DeleteSearchHistoryRequest
import app.raltenia.playback.Logger
import app.login.LoginLifecycle
import app.net.BaseRequest
import app.scroll.setRecyclerBottomPadding
import api.request.BaseVideoRequest
import screen.ScreenName
import search4.SearchAutocompleteRequest
import search4.SearchHistoryRequest
import app.locale.isDarkMode
import app.api.request.TokenRequest
import app.util.DeviceUtils
import app.ui.extensions.setSearchTextSize

open class ExploreFragment : HiltKKFragment(), BackPressListener {
    companion object {
        /**
         * Key for results delivered through parentFragmentManager; a result bundle carrying
         * "genreId" deep-links the grid to that genre.
         */
        private const val REQUEST_KEY = "exploreFragmentResult"

        private const val TAG = "ExploreFragment"
    }

    /**
     * Login-state subscription made in onViewCreated and disposed in onDestroyView.
     */
    private var disposable: Disposable? = null

    private var defaultSearchView: View? = null
    private var emptyView: View? = null
    private var searchTipList: SearchTipListView? = null
    private var searchView: SearchView? = null

    private var genreList: RecyclerView? = null
    private var genreAdapter: CatalogAdapter? = null
    private val viewModelLazy by viewModels<MainGenreViewModel>()

    private var suggestionAdapter: SearchHistoryAdapter? = null
    private var historyAdapter: SearchHistoryAdapter? = null
    /**
     * Last text seen from the SearchView. onQueryTextChange compares against it so unchanged text
     * does not reload suggestions, and handleSuggestionClick uses its emptiness to tell history
     * rows from suggestion rows.
     */
    private var query: String = ""

    /**
     * Only showResultFragment assigns this, and nothing resets it to null, so once a search is
     * submitted onResume stops sending the LogScreen intention.
     */
    private var resultFragment: KKFragment? = null
    private var subFragmentContainer: FrameLayout? = null
    /**
     * Both requests are kept so each new load can cancel the other, and onPause can cancel both,
     * before a late reply overwrites the list.
     */
    private var suggestionTask: SearchAutocompleteRequest? = null
    private var historyTask: SearchHistoryRequest? = null

    private var dimmingLayout: FrameLayout? = null

    /**
     * Held in a field so that onDestroyView removes the same listener instance that onCreateView
     * added.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleGlobalLayout() }

    /**
     * History needs a token; without one, showHistory shows the empty layout instead of making a
     * request.
     */
    fun canShowHistory(): Boolean = !TokenRequest.isTokenMissing()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is bound to this fragment's lifecycle, so results arriving while it is
        // stopped are delivered once it is started again.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this, ::handleFragmentResult)

        observeViewModel()
        val isDarkMode = requireContext().isDarkMode()
        // The current dark-mode flag is sent along with the initial genre load.
        viewModelLazy.sendIntention(MainGenreViewModel.Intention.LoadGenres(isDarkMode))

        val login = KVApp.currentInstance()
        // Each login or logout event clears the search (see handleNavigation).
        login.observeLoginState()
    }

    private fun handleFragmentResult(key: String, bundle: Bundle) {
        // Bundles without "genreId" are ignored.
        val genreId = bundle.getString("genreId")
        if (genreId != null) {
            viewModelLazy.sendIntention(MainGenreViewModel.Intention.DeepLinkToGenrePage(genreId))
        }
    }

    private fun observeViewModel() {
        // State updates fill the grid, and one-off events change its layout or selected genre.
        collectFlowWhenStart(viewModelLazy.state2, ::handleViewModelState)
        collectFlowWhenStart(viewModelLazy.eventFlow, ::handleViewModelEvent)
    }

    private fun handleViewModelState(state: MainGenreViewModel.State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")
        // Idle and Loading leave every view as it is.
        when (state) {
            is MainGenreViewModel.State.Idle,
            is MainGenreViewModel.State.Loading -> {
            }
            is MainGenreViewModel.State.Loaded -> {
                Logger.e(TAG, "[onStateUpdate] genres: ${state.genres}")
                defaultSearchView?.visibility = View.VISIBLE
                // If the view has not been created yet, the genres are dropped here, although the
                // default view was already made visible.
                val adapter = genreAdapter ?: return
                adapter.catalogs = state.genres
            }
            is MainGenreViewModel.State.Failed -> {
                defaultSearchView?.visibility = View.GONE
            }
        }
    }

    private fun handleViewModelEvent(event: MainGenreViewModel.Event) {
        Logger.e(TAG, "onNewEvent: $event")
        when (event) {
            is MainGenreViewModel.Event.WindowLayoutInfoChanged -> {
                // The window info is passed along, but setupGrid does not read it; the grid is
                // rebuilt from the column count resource.
                setupGrid(event.info)
            }

            is MainGenreViewModel.Event.DeepLink -> {
                Logger.e(TAG, "genreId: ${event.genreId}")
                genreAdapter?.selectGenre(event.genreId)
            }
        }
    }

    private fun setupGrid(info: WindowLayoutInfo) {
        // A new GridLayoutManager replaces the current one; updateGridSpan then sets its span and
        // rebuilds the spacing decoration to match.
        genreList?.run {
            GridLayoutManager(
                context,
                resources.getInteger(R.integer.column_catalog_grid)
            ).also { layoutManager = it }
        }
        updateGridSpan()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Outside multi-window, a configuration change leaves the grid's span count unchanged.
        if (!DeviceUtils.isInMultiWindow(activity)) return
        updateGridSpan()
    }

    override fun onDestroyView() {
        // Removed before super tears down the view, while searchTipList still refers to the
        // attached view tree.
        searchTipList?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
        // Ends the login subscription, so clearSearch is not called on a fragment whose views are
        // gone.
        disposable?.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu can be requested while the fragment is detached; nothing is inflated then.
        if (context == null) {
            return
        }

        // 過濾掉不需要的按鈕
        val fragmentList = activity?.supportFragmentManager?.fragments
        // When the activity's top fragment is a GenreContainerFragment, the menu is left untouched
        // so no search field is placed over it.
        val currentFragment = fragmentList?.lastOrNull()
        if (currentFragment is GenreContainerFragment) {
            return
        }

        // Clearing first keeps repeated menu rebuilds from stacking duplicate search items.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)

        val searchManager = ContextCompat.getSystemService(requireContext(), SearchManager::class.java)
        val searchItem = menu.findItem(R.id.search)
        searchView = (searchItem.actionView as? SearchView)?.apply {
            // An unbounded width lets the field fill the toolbar.
            maxWidth = Int.MAX_VALUE
            setIconifiedByDefault(false)
            queryHint = resources.getString(R.string.search_hint)
            setSearchTextSize(resources.getDimension(R.dimen.text_search_hint))

            // Configure the search info
            val searchableInfo = searchManager?.getSearchableInfo(activity?.componentName)
            setSearchableInfo(searchableInfo)
        }

        // The action view stays expanded, so the search field is always shown. Expanding it focuses
        // the field (SearchView.onActionViewExpanded), as a device does too; that focus is dropped
        // before the listeners are set, so a rebuilt menu (back from a genre) opens no history or
        // empty view over the genres and raises no keyboard.
        searchItem.expandActionView()
        searchView?.clearFocus()

        searchTipList?.setOnItemClickListener { _, _, position, _ ->
            handleSuggestionClick(position)
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                handleQueryTextSubmit()
                searchView?.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Text set while the field is unfocused, such as by the restore below or by
                // clearSearch, is only recorded, and no history or suggestions are loaded.
                if (searchView?.hasFocus() == false) {
                    query = newText
                    return false
                }

                // Example: typing "ab" loads suggestions, and deleting back to "" shows history; a
                // change event whose text equals query, such as "a" after "a", loads nothing.
                if (newText.isEmpty()) {
                    showHistory()
                } else if (query != newText) {
                    loadSuggestions(newText)
                }

                query = newText

                return false
            }
        })

        searchView?.setOnCloseListener(::handleCloseClick)
        searchView?.setOnQueryTextFocusChangeListener(::handleQueryFocusChange)

        searchView?.run {
            // Focus was cleared above, so the back arrow appears here only if results or a list
            // are already showing.
            updateNavigation(hasFocus())

            // Restores the text after the menu is rebuilt; the field is unfocused, so the change
            // listener only stores it.
            if (query.length > 0) {
                this.setQuery(query, false)
            }
        }
    }

    private fun updateNavigation(hasActiveView: Boolean) {
        val toolBar = getToolbar() ?: return

        // Back arrow while the field is focused or a result or list is visible; otherwise the
        // search icon is restored and the hamburger mode is set to false.
        if (hasActiveView || isResultShown() || isSuggestionShown()) {
            updateSearchIcon(false)
            toolBar.setNavigationIcon(R.drawable.ic_ab_back_arrow)
            toolBar.setNavigationOnClickListener(::handleNavigationClick)
        } else {
            updateSearchIcon(true)
            (activity as? SidebarActivityBase)?.setHamburgerMode(false)
        }
    }

    private fun handleNavigationClick(view: View) {
        // The toolbar arrow follows the same steps as the device back key.
        onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_explore, container, false).apply {
            defaultSearchView = findViewById(R.id.view_search_default)
            emptyView = findViewById(com.brivalor.toolkit.R.id.view_empty)
            dimmingLayout = findViewById<FrameLayout?>(R.id.layout_dimming)?.apply {
                setOnClickListener(::handleDimmingClick)
            }
            genreList = findViewById<RecyclerView?>(R.id.explore_genre_list)?.apply {
                // Bottom padding is applied before the layout manager and decoration are set.
                setRecyclerBottomPadding()

                // The same column count drives the layout manager and the spacing decoration, so
                // the spacing matches the span.
                val gridColumn = resources.getInteger(R.integer.column_catalog_grid)
                layoutManager = GridLayoutManager(context, gridColumn)
                addItemDecoration(GridSpacingDecoration(
                    gridColumn,
                    resources.getDimensionPixelSize(R.dimen.genre_grid_list_spacing)
                ))
                // A tapped catalog opens the catalog list at that index (see showCatalogs).
                genreAdapter = CatalogAdapter(8) { index, catalogs ->
                    showCatalogs(catalogs, index)
                }
                adapter = genreAdapter
            }
            searchTipList = findViewById(R.id.list_history_or_suggestion)
            subFragmentContainer = findViewById(R.id.explore_sub_fragment)
            searchTipList?.run {
                setDimmingLayout(dimmingLayout)
                // On every layout pass while the list is visible, a screen view is tracked
                // (handleGlobalLayout).
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            }
            // The result container stays hidden until a search is submitted.
            subFragmentContainer?.visibility = View.GONE

            // Setup fold info
            setupWindowInfoTracker { info ->
                viewModelLazy.sendIntention(MainGenreViewModel.Intention.ChangeWindowLayoutInfo(info))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When detached, none of the resume work runs.
        val activity = activity ?: return
        (activity as? MainActivity)?.clearCoordinatorBehavior()

        // The options menu is enabled only while the activity's back stack is empty.
        if (!hasBackStack()) {
            setHasOptionsMenu(true)
        }

        resetToolbarInsets()
        // Refresh is sent on every resume, after the toolbar insets are reset.
        viewModelLazy.sendIntention(MainGenreViewModel.Intention.Refresh)

        // LogScreen is sent only while resultFragment is null.
        if (resultFragment == null) {
            viewModelLazy.sendIntention(
                MainGenreViewModel.Intention.LogScreen(
                    ScreenName.SEARCH,
                    null
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // Cancels pending requests so their listeners do not change the lists while paused.
        suggestionTask?.cancel()
        historyTask?.cancel()
    }

    override fun onBackPressed(): Boolean {
        // Focus is read before clearFocus, which would otherwise make it false.
        val hasFocus = hasFocusedChild(searchView)
        searchView?.clearFocus()

        // Visible results or suggestions are cleared first; a focused but idle field only loses
        // focus; otherwise false hands the back press to the activity.
        if (isSuggestionShown() || isResultShown()) {
            clearSearch()
        } else if (hasFocus) {
            updateNavigation(false)
        } else {
            (activity as? MainActivity)?.setHamburgerMode(true)
            // Let Activity handle the default behavior
            return false
        }

        return true
    }

    fun handleQueryTextSubmit() {
        // The click is tracked against the result fragment if one exists, otherwise against this
        // fragment.
        AnalyticsTracker.trackAction(
                activity,
                resultFragment ?: this,
                "click_search_button",
                query,
                null)
        // Cancels pending suggestions so a late reply cannot reopen the list over the new results.
        suggestionTask?.cancel()
        hideSuggestions()
        showResultFragment()
    }

    private fun handleCloseClick(): Boolean {
        // Closing with an empty query acts as back; with text, returning false lets the SearchView
        // apply its own close handling.
        if (query.isEmpty()) {
            onBackPressed()
        } else {
            return false
        }

        return true
    }

    private fun handleQueryFocusChange(v: View?, hasFocus: Boolean) {
        // Gaining focus with an empty query shows history. Gaining focus with text reloads
        // suggestions. Losing focus shows the default view again in place of the empty view.
        if (hasFocus && query.isEmpty()) {
            showHistory()
        } else if (hasFocus && query.length > 0) {
            loadSuggestions(query)
        } else if (!hasFocus) {
            defaultSearchView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }

        updateNavigation(hasFocus)
    }

    /**
     * A tap on the dimmed area hides the list but keeps the query.
     */
    private fun handleDimmingClick(view: View) = hideSuggestions()

    private fun handleGlobalLayout() {
        // Tracks the search screen only while the history or suggestion list is visible.
        if (searchTipList?.visibility == View.VISIBLE) {
            AnalyticsTracker.trackScreen(ScreenName.SEARCH)
        }
    }

    private fun updateSearchIcon(visible: Boolean) {
        val magIcon = searchView?.findViewById<View>(com.brivalor.toolkit.R.id.search_mag_icon)
        if (visible) {
            val imageWidth = resources.getDimensionPixelSize(com.brivalor.toolkit.R.dimen.abc_dropdownitem_icon_width)
            val iconLayoutParams = LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The search icon gets its dropdown icon width, vertical centering and an 8dp
                // start margin.
                leftMargin = DeviceUtils.toPixels(android.util.TypedValue.COMPLEX_UNIT_DIP, 8f)
            }
            magIcon?.layoutParams = iconLayoutParams
        } else {
            // Zero-size layout params hide the icon while keeping it in the SearchView.
            magIcon?.layoutParams = LinearLayout.LayoutParams(0, 0)
        }
    }

    private fun LoginLifecycle.observeLoginState() {
        // Login state is subscribed on the io scheduler and observed on the main thread, because
        // handleNavigation changes views.
        disposable = state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleNavigation)
    }

    private fun handleNavigation(event: AuthEvent) {
        // Only PostLogout and PostLogin clear the search; every other event is ignored.
        when (event) {
            is AuthEvent.PostLogout -> clearSearch()
            is AuthEvent.PostLogin -> clearSearch()
            else -> {}
        }
    }

    /**
     * Counts entries in the activity's back stack; with no activity, the count is 0.
     */
    private fun hasBackStack() = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0

    private fun isResultShown() = subFragmentContainer?.visibility == View.VISIBLE

    private fun isSuggestionShown() = searchTipList?.visibility == View.VISIBLE

    /**
     * Depth-first walk that returns true as soon as the view or any descendant reports isFocused.
     */
    private fun hasFocusedChild(v: View?): Boolean {
        return when {
            v == null -> false
            v.isFocused -> true
            v is ViewGroup -> (0 until v.childCount).any { hasFocusedChild(v.getChildAt(it)) }
            else -> false
        }
    }

    fun clearSearch() {
        // Recycle previous fragment (if present)
        removeResultFragment(resultFragment)

        // Clear search text without submitting
        searchView?.setQuery("", false)

        // Show default view
        defaultSearchView?.visibility = View.VISIBLE

        // The list is hidden after the query has been emptied with submit set to false, which
        // fires no submit.
        hideSuggestions()
        updateNavigation(false)

        // Also clears focus, so handleQueryFocusChange shows the default view again and hides the
        // empty view.
        hideKeyboard()
    }

    private fun hideSuggestions() {
        searchTipList?.visibility = View.GONE
        // The adapter is dropped too, so a hidden list holds no stale history or suggestions.
        searchTipList?.adapter = null
    }

    private fun hideKeyboard() {
        val searchView = searchView ?: return
        searchView.clearFocus()

        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(searchView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun showResultFragment() {
        // Recycle previous fragment (if present)
        removeResultFragment(resultFragment)

        // Create result fragment with the query
        resultFragment = SearchResultFragment().apply {
            /* Set search string to show */
            val bundle = Bundle().apply {
                // Reads the outer fragment's query, because inside apply `this` is the new
                // fragment.
                putString("query_string", this@ExploreFragment.query)
            }

            arguments = bundle
        }

        // Show result fragment
        resultFragment?.let { fragment ->
            val transaction = activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.explore_sub_fragment, fragment)
                ?.attach(fragment)
            subFragmentContainer?.visibility = View.VISIBLE
            KKFragment.setAnimation(0)
            // commitAllowingStateLoss avoids an exception when state is already saved;
            // executePendingTransactions then runs the commit at once, so the fragment is in place
            // right after.
            transaction?.commitAllowingStateLoss()
            activity?.supportFragmentManager?.executePendingTransactions()
        }
    }

    /**
     * The fragment is removed, and resultFragment keeps its reference.
     */
    private fun removeResultFragment(fragment: KKFragment?) {
        // Remove existing result fragment
        fragment ?: return

        // The removal is committed asynchronously, but the container is hidden right away, so
        // isResultShown turns false at once.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.remove(fragment)
            ?.commitAllowingStateLoss()

        subFragmentContainer?.visibility = View.GONE
    }

    private fun showHistory() {
        // Without a token, no request is made.
        if (!canShowHistory()) {
            showEmptyLayout()
            return
        }

        // Cancels any suggestion request so its reply cannot replace the history list.
        suggestionTask?.cancel()

        historyTask = SearchHistoryRequest().also {
            it.setListener(historyCallback)
            it.start()
        }
    }

    /**
     * Builds the history list from the finished request; each row delete sends a delete request,
     * removes the item from the shown list and refreshes the adapter, and removing the last item
     * shows the empty layout.
     */
    private val historyCallback = object : BaseRequest.Listener() {
        override fun onCompleted() {
            // A null result becomes an empty list, which leads to the empty layout.
            val items = historyTask?.historyItems ?: ArrayList()
            val onHistoryDeleteListener = object : SearchHistoryAdapter.OnHistoryDeleteListener {
                override fun onHistoryDelete(index: Int) {
                    // index is a position in items, the list given to this adapter, so after each
                    // removal the positions are shifted down by one.
                    val currentItem = items[index]
                    DeleteSearchHistoryRequest(currentItem).start()
                    items.remove(currentItem)
                    historyAdapter?.notifyDataSetChanged()
                    if (items.isEmpty()) {
                        showEmptyLayout()
                    }
                }
            }
            if (items.isNotEmpty()) {
                historyAdapter = SearchHistoryAdapter(
                    requireActivity(),
                    items,
                    true,
                    onHistoryDeleteListener
                )
                showSuggestionList(historyAdapter)
            } else {
                showEmptyLayout()
            }
        }
    }

    /**
     * Cancels both pending requests before starting a new one, so only the reply for the latest
     * text is shown.
     */
    private fun loadSuggestions(text: String) {
        suggestionTask?.cancel()
        historyTask?.cancel()

        // The autocomplete request is built with the base URL from the shared urlResolver.
        suggestionTask = SearchAutocompleteRequest(
            BaseVideoRequest.urlResolver.baseUrl
        ).also {
            it.setListener(suggestionCallback)
            it.requestAutocomplete(text)
        }
    }

    private val suggestionCallback = object : BaseRequest.Listener() {
        override fun onCompleted() {
            // A null result becomes an empty array and leads to the empty layout.
            val items = suggestionTask?.autocompleteItems ?: emptyArray()

            if (items.isNotEmpty()) {
                // The array is turned into an ArrayList for the adapter's constructor.
                val currentItems = ArrayList(listOf(*items))
                suggestionAdapter = SearchHistoryAdapter(
                    requireActivity(),
                    currentItems,
                    false
                )
                showSuggestionList(suggestionAdapter)
            } else {
                showEmptyLayout()
            }
        }
    }

    private fun showSuggestionList(prevAdapter: SearchHistoryAdapter?) {
        // The dimming layout is set as the adapter's empty view before the adapter is attached.
        prevAdapter?.emptyView = dimmingLayout
        searchTipList?.run {
            adapter = prevAdapter
            visibility = View.VISIBLE
            // The list is made non-focusable so focus stays in the search field while the list is
            // shown.
            isFocusable = false
        }
    }

    private fun showCatalogs(catalogs: List<Catalog>, index: Int) {
        FragmentNavigator.showCatalogList(
            requireActivity(),
            catalogs,
            index,
            8
        )
    }

    private fun handleSuggestionClick(position: Int) {
        // Determine if it is from history or suggestion
        if (query.isEmpty()) {
            // An empty query means the list holds history; with submit set to true, the chosen row
            // runs a search through onQueryTextSubmit.
            searchView?.setQuery(historyAdapter?.getItem(position) as String, true)
        } else {
            val adapter = suggestionAdapter
            // With no suggestion adapter, the click only hides the list.
            if (adapter != null) {
                searchView?.setQuery(adapter.getItem(position) as String, true)
            }
        }

        hideSuggestions()
    }

    /**
     * The empty view replaces both the default view and the history or suggestion list.
     */
    private fun showEmptyLayout() {
        emptyView?.visibility = View.VISIBLE
        defaultSearchView?.visibility = View.GONE
        searchTipList?.visibility = View.GONE
    }

    private fun updateGridSpan() {
        val list = genreList ?: return
        val layoutManager = list.layoutManager as? GridLayoutManager ?: return
        // The column count is read again from resources, so it follows the current configuration.
        val spanCount = list.resources.getInteger(R.integer.column_catalog_grid)
        layoutManager.spanCount = spanCount

        val count = list.itemDecorationCount
        for (i in 0 until count) {
            list.removeItemDecorationAt(i)
        }

        // A new spacing decoration is added for the new span count.
        list.addItemDecoration(
            GridSpacingDecoration(
                spanCount,
                list.resources.getDimensionPixelSize(R.dimen.genre_grid_list_spacing)
            )
        )
    }

    /**
     * Reset the toolbar's content insets.
     */
    private fun resetToolbarInsets() {
        val toolBar = getToolbar() ?: return
        // Content insets are set to zero at both edges, and also when a navigation icon is shown.
        toolBar.setContentInsetsRelative(0, 0)
        toolBar.setContentInsetStartWithNavigation(0)
    }

    private fun getToolbar(): Toolbar? {
        // Only a MainActivity supplies a toolbar; in any other host this returns null, and the
        // toolbar callers do nothing.
        return ((activity as? MainActivity) ?: return null).toolBar
    }
}
