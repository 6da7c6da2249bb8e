/*
 * Base for screens that fetch a list of items and show it in a GridView, with the request and the
 * adapter supplied by subclasses through createContentLoader and createContentAdapter. onLoadData
 * cancels any running request, starts a new one and hands it a ContentCallback. On success the
 * callback appends the request's items to the shared items list and calls finishFetchData, after
 * which onLoadUI builds or reuses the adapter over that same list and binds it to the grid. reload
 * discards the adapter, items and request so the next load starts over, and onPause saves the
 * first visible position that onLoadUI later restores. A scroll handler turns grid scrolling into
 * pixel deltas for the hosting activity.
 */
package app.browse2

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.brivalor.toolkit.widget.KKMessageView
import api.request.ContentListRequest
import app.content.ui.KVFragmentBase
import app.net.BaseRequest
import app.raltenia.playback.Logger
import app.util.DeviceUtils
import app.analytics.ColumnLayoutKt
import extensions.isAlive
import extensions.isAttached
import java.lang.ref.WeakReference

abstract class ContentGridFragment  : KVFragmentBase() {
    /**
     * Holds the delta from the previous onScroll call, not an absolute offset; its sign is
     * compared with the next delta to detect scrolling that keeps one direction.
     */
    private var scrollOffset: Int = 0
    /**
     * Adapter position that onLoadUI restores through setSelection; saveScrollPosition writes it
     * and reload resets it to 0.
     */
    var savedPosition: Int = 0
    /**
     * Optional outside listener; scrollHandler forwards every scroll callback to it before doing
     * its own work.
     */
    private var scrollListener: AbsListView.OnScrollListener? = null
    var contentLoader: ContentListRequest? = null
    private var gridView: GridView? = null
    var blockView: View? = null
    var emptyView: KKMessageView? = null
    var adapter: BrowseAdapterContract? = null
    var loadingView: View? = null
    var emptyLabel: TextView? = null
    /**
     * Shared backing list: subclass adapters receive it through getItems(), and addItems appends
     * each loaded page to it, so it grows until reload clears it.
     */
    private val items: ArrayList<Any> = ArrayList()
    /**
     * When true, onLoadData also calls startFetchData right after starting the request; reload
     * sets it back to true.
     */
    var autoLoad2: Boolean = true
    /**
     * Column count last passed to setColumnCount, where -1 means it was never set. onLoadUI reads
     * it only to decide isErrorShown, and updateColumnCount can change the grid's columns without
     * updating it.
     */
    private var columnCount: Int = -1

    /**
     * Does nothing without a live activity, a grid or a context. A null adapter, or one that asks
     * for a single column on tablets, gives 1 column; otherwise the count comes from the window
     * width and the item unit width.
     */
    fun updateColumnCount(adapter: BrowseAdapterContract?) {
        val activity = activity ?: return
        if (!activity.isAlive()) return
        gridView?.let {
            val windowWidth = DeviceUtils.getWindowWidth(activity)
            // width of one item unit, used to fit the columns into the window
            val spacing = context?.resources?.getDimensionPixelOffset(R.dimen.level2_item_unit_width) ?: return
            val isSW600 = DeviceUtils.isTabletDevice()
            if (adapter != null && !adapter.shouldShowOnlyOneColumnListOnTablet()) {
                it.numColumns = ColumnLayoutKt.calculateColumnCount(isSW600, windowWidth, spacing)
            } else {
                it.numColumns = 1
            }
        }
    }

    fun getContentAdapter(): BaseAdapter? {
        return adapter?.adapter
    }

    fun getItems(): ArrayList<Any> {
        return items
    }

    open fun createHeaderView(layoutInflater: LayoutInflater): View? {
        return null
    }

    /** The header view above the grid; subclasses look up the views they need in it. */
    open fun onCreateContentView(inflater: LayoutInflater): View? = createHeaderView(inflater)

    fun getGridView(): GridView? {
        return gridView
    }

    open fun onDataReady() {}

    open fun onAdapterReady() {}

    fun saveScrollPosition() {
        gridView?.let {
            // Position 0 is stored as well, so a grid paused at the top is restored at the top;
            // reload() also resets it to 0.
            savedPosition = it.firstVisiblePosition
        }
    }

    fun setScrollListener(scrollListener: AbsListView.OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    fun setEmptyText(emptyString: String) {
        emptyLabel?.text = emptyString
    }

    fun setAutoLoad(auto: Boolean) {
        autoLoad2 = auto
    }

    fun setColumnCount(count: Int) {
        columnCount = count
        gridView?.numColumns = count
    }

    fun setBlockVisible(visible: Boolean) {
        blockView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun getEmptyTitle(): String? {
        return null
    }

    open fun shouldShowTitle(): Boolean {
        return true
    }

    /**
     * A null list is ignored; items are appended without any duplicate check, so a page delivered
     * twice would show twice.
     */
    fun addItems(list: ArrayList<Any>?) {
        list?.let { items.addAll(it) }
    }

    override fun fetchDataFailed() {
        super.fetchDataFailed()
        setBlockVisible(false)
    }

    /**
     * The scroll listener is detached before the adapter is dropped, and clearing the adapter
     * makes the next onLoadUI ask createContentAdapter for a new one over the emptied list; the
     * running request is cancelled and the saved position goes back to the top.
     */
    override fun reload() {
        super.reload()
        gridView?.setOnScrollListener(null)
        adapter?.notifyDataSetInvalidated()
        adapter = null
        items.clear()
        contentLoader?.cancel()
        setAutoLoad(true)
        savedPosition = 0
    }

    /**
     * Recomputes columns for the new window width; the adapter is passed so that its single-column
     * preference still applies.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateColumnCount(adapter)
    }

    /**
     * Sets the action-bar title from title2 only when shouldShowTitle allows it. Any header from
     * onCreateContentView is inserted at index 0 of the grid container, so it sits above the grid.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (shouldShowTitle()) {
            val actionBarTitle = title2
            (activity as? AppCompatActivity)?.supportActionBar?.title = actionBarTitle
        }
        val inflate = inflater.inflate(R.layout.fragment_content_grid, container, false)
        initView(inflate)
        val headerView = onCreateContentView(inflater)
        val gridContainer = inflate.findViewById<LinearLayout>(R.id.layout_content_grid)
        headerView?.let { gridContainer?.addView(it, 0) }
        blockView = inflate.findViewById(R.id.view_block_view)
        gridView = inflate.findViewById(R.id.grid_view)

        emptyView = inflate.findViewById(com.brivalor.toolkit.R.id.view_empty)
        loadingView = inflate.findViewById(R.id.layout_loading)
        
        // The empty view shows only the description text, without the retry label
        val emptyCustomView = inflater.inflate(R.layout.view_error_or_empty, null)
        emptyCustomView.findViewById<View>(R.id.label_retry)?.visibility = View.GONE
        
        emptyLabel = emptyCustomView.findViewById(R.id.label_error_description)
        val emptyMsg = getString(R.string.no_related_items)
        setEmptyText(emptyMsg)
        
        emptyView?.setCustomView(emptyCustomView)

        return inflate
    }

    /**
     * Cancels the earlier request before replacing it, so only the newest ContentCallback is
     * attached. A null loader from the subclass means no request starts, though startFetchData
     * still runs when autoLoad2 is true.
     */
    override fun onLoadData() {
        super.onLoadData()
        setBlockVisible(false)
        contentLoader?.cancel()
        val createContentLoader = createContentLoader()
        contentLoader = createContentLoader
        createContentLoader?.setListener(ContentCallback(this, createContentLoader))
        createContentLoader?.start()
        if (autoLoad2) {
            startFetchData()
        }
    }

    override fun onLoadUI() {
        setBlockVisible(false)
        // Reuses the adapter kept across calls and asks the subclass for a new one only after
        // reload has cleared it.
        adapter = adapter ?: createContentAdapter()
        val hasAdapter = adapter != null
        if (hasAdapter) {
            updateColumnCount(adapter)
        }
        adapter?.notifyDataSetChanged()
        // The empty view shows only for an adapter with zero items; with no adapter, null == 0 is
        // false, so the view stays hidden.
        emptyView?.visibility = if (adapter?.count == 0) View.VISIBLE else View.GONE
        gridView?.adapter = getContentAdapter()
        if (hasAdapter) {
            onAdapterReady()
        }
        // The handler is attached again here because reload removes it.
        gridView?.setOnScrollListener(scrollHandler)
        gridView?.setSelection(savedPosition)
        // Errors are shown unless a column count of 0 or 1 was set explicitly: setColumnCount(1)
        // gives false, while the default -1 or a count of 3 gives true.
        loadingHelper?.isErrorShown = columnCount > 1 || columnCount == -1
        super.onLoadUI()
    }

    override fun onPause() {
        super.onPause()
        contentLoader?.cancel()
        saveScrollPosition()
    }

    abstract fun createContentLoader(): ContentListRequest?

    abstract fun createContentAdapter(): BrowseAdapterContract?

    class ContentCallback(fragment: ContentGridFragment, private val contentApi: ContentListRequest) : BaseRequest.Listener() {
        // The fragment is held weakly so that a pending request does not keep it in memory; once
        // the reference is cleared, every result is ignored.
        private val fragmentRef: WeakReference<ContentGridFragment> = WeakReference(fragment)
        override fun onCompleted() {
            handleResult(true, 0)
        }

        // Any status reported through this callback counts as a failed load.
        override fun onStatus(error: Int) {
            handleResult(false, error)
        }

        // Results apply only while the fragment is attached and its activity is alive. On success
        // the page is appended, and a non-empty response title replaces the action-bar title, with
        // getEmptyTitle() taking precedence when a subclass returns one. Otherwise the result is
        // dropped, the load is marked failed and reload clears the fragment's state.
        private fun handleResult(success: Boolean, error: Int) {
            val fragment = fragmentRef.get() ?: return
            val activity = fragment.activity ?: return
            if (fragment.isAttached() && activity.isAlive()) {
                if (success) {
                    fragment.addItems(contentApi.items)
                    val name = contentApi.title?.takeIf { it.isNotEmpty() }
                    name?.let { (activity as? AppCompatActivity)?.supportActionBar?.setTitle(fragment.getEmptyTitle() ?: it) }
                    fragment.onDataReady()
                    fragment.finishFetchData()
                } else {
                    fragment.fetchDataFailed()
                }
            } else {
                Logger.e("ContentGridFragmentBase", "handleAPIComplete(), activity is finishing")
                fragment.fetchDataFailed()
                fragment.reload()
            }
        }
    }

    /**
     * Reports a delta to a KVActivityBase host only while scrolling keeps its direction. For
     * example, a previous delta of 20 and a new delta of 15 give a positive product, so 15 is
     * sent; a reversal to -10 is not sent but becomes the reference for the next call.
     */
    private val scrollHandler: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {

        // Starts at -1, so the first delta after creation is offset + 1. Because scrollOffset
        // starts at 0, that first delta is never forwarded.
        private var previousOffset = -1

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            this@ContentGridFragment.scrollListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            val gridView = getGridView() ?: return
            // With no child laid out yet, no offset can be estimated, so the call stops after
            // forwarding.
            val child = gridView.getChildAt(0) ?: return
            // Scroll position in pixels from the top, estimated from the first child's height.
            // Example: height 200, first visible row 3, top -50 gives 50 + 600 = 650.
            val offset = -child.top + child.height * (gridView.firstVisiblePosition / gridView.numColumns)

            val delta = offset - previousOffset

            if (this@ContentGridFragment.scrollOffset * delta > 0) {
                val kvActivityBase = activity as? KVActivityBase
                kvActivityBase?.handleScrollDelta(delta)
            }

            this@ContentGridFragment.scrollOffset = offset - previousOffset
            previousOffset = offset
        }

        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            this@ContentGridFragment.scrollListener?.onScrollStateChanged(view, scrollState)
        }
    }
}
