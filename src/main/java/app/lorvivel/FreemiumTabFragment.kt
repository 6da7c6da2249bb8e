/*
 * Drives one tab screen: it loads a section list, then fills a header with a looping banner pager,
 * a catch-up banner and a rotating notice line above a list of content collections. onLoadData
 * builds a request from the "content_url" argument; when it completes, the same request is handed
 * to the SectionLoader, and FragmentFetchCallback reports success or failure back to the fragment.
 * onLoadUI then binds whatever bannerData holds into the header views. After a fetch, and again on
 * resume, reloadRunnable is posted through appHelper with a delay chosen per "tab_type"; it stops
 * all timers, resets the indices and reloads when isReadyToLoad allows. The banner advances every
 * 6 s through a Handler, and notices rotate every 5 s through a daemon Timer. onPause stops both
 * and saves the pager position.
 */
package app.lorvivel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsTracker
import app.analytics.ContentDescriptions
import app.analytics.SectionLoader
import app.content.ContentCollection
import app.content.MyPageNoticeSection
import api.request.ContentListRequest
import app.content2.BitmapUtils
import app.coldstart3.ContentItem
import app.coldstart3.InboxMessage
import app.coldstart3.WebLink
import quavoza.BannerView
import quavoza.BannerViewImpl
import extensions.isAttached
import app.mypage.sections.MyPageSectionList
import app.mypage.sections.TopPageSectionList
import app.net.BaseRequest
import screen.ScreenName
import app.di2.AppService
import app.util.DeviceUtils
import app.weblink.WebLinkListener
import app.scroll.setScrollBottomPadding
import clicklisteners.VideoClickListener
import analytics.repro.ReproEventTracker
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.adapter.sectionList.CatalogSectionAdapter
import com.lanretix.android.raltenia.adapter.sectionList.SectionAdapterBase
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.brivalor.toolkit.widget.InfiniteViewPager
import com.brivalor.toolkit.widget.InfiniteViewPagerAdapter
import com.brivalor.video.KVAppBase
import com.brivalor.video.library.objects.content.Video
import app.raltenia.playback.Logger
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class FreemiumTabFragment : ScrolledSectionFragment() {

    /**
     * Assigned only in createHeaderView and null before the header is inflated, so every use goes
     * through a null-safe call.
     */
    private var bannerPager: InfiniteViewPager? = null

    private var labelNotice: TextView? = null
    private var noticeLayout: FrameLayout? = null

    private var catchupBanner: BannerView? = null

    /**
     * Pager page captured in onPause and restored in setBannerAdapter; reload sets it back to 0,
     * so a posted reload discards the saved page.
     */
    private var savedBannerIndex: Int = 0
    /**
     * Index into the notice section's items of the notice being shown; bindNoticeSection clamps it
     * and showNextNotice advances it modulo the item count.
     */
    private var currentBannerIndex: Int = 0
    /**
     * Holds the task from the most recent startAutoSwitch call; stopBannerTimers cancels it.
     */
    private var bannerTimerTask: TimerTask? = null

    /**
     * Created in onCreate; after a fetch it exposes the banner, catch-up and notice sections read
     * by onLoadUI and showNextNotice.
     */
    private var bannerData: SectionLoader? = null

    private val bannerScrollController = BannerScrollController()

    /**
     * Both animations get a 1500 ms duration in createHeaderView and are replayed on the notice
     * label for every switch.
     */
    private val fadeInAnimation = AlphaAnimation(0f, 1f)
    private val fadeOutAnimation = AlphaAnimation(1f, 0f)

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * nextBannerRunnable runs on that thread.
     */
    private val handler: Handler = Handler()


    /**
     * Used both as a delayed post from markDataFetched and onResume and directly by refreshBanner.
     * Stopping timers before reload keeps stale banner advances and notice switches from running
     * against the reset indices. onLoadData is only called when no fetch is already in progress.
     */
    private val reloadRunnable: Runnable = Runnable {
        stopBannerTimers()
        reload()
        if (isReadyToLoad) onLoadData()
    }
    /**
     * Moves the pager forward one page; onPageSelected then reschedules this runnable, which forms
     * the 6-second auto-advance chain.
     */
    private val nextBannerRunnable: Runnable = Runnable {
        bannerPager?.let { it.currentItem = it.currentItem + 1 }
    }

    /**
     * Does nothing unless the section adapter is a CatalogSectionAdapter.
     */
    private fun refreshSectionAdapter() {
        (sectionAdapter as? CatalogSectionAdapter)?.trackGroupImpressions()
    }

    /**
     * After a fetch finishes, records the current time against this tab type and posts
     * reloadRunnable, so the content refreshes later on its own.
     */
    public override fun markDataFetched() {
        super.markDataFetched()

        val args = arguments
        // Without arguments the tab type is unknown, so no automatic reload is scheduled.
        if (args == null) {
            Logger.warn(TAG, "fetchDataCompleted(), arguments is null")
            return
        }

        val tabType = args.getInt("tab_type")

        KVAppBase.appHelper.apply {
            setDelayFor(tabType, System.currentTimeMillis())
            postWithDelay(tabType, reloadRunnable)
        }
    }

    /**
     * Runs the reload synchronously on the caller's thread instead of waiting for the posted
     * delay.
     */
    public fun refreshBanner() {
        reloadRunnable.run()
    }

    /**
     * Tablet padding depends on the display width, so it is recomputed here before the layout and
     * sections are refreshed.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setBannerPadding()
        refreshLayout(1)
        showSections(sections)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bannerData = SectionLoader()
    }

    /**
     * Steps run in order: indices are reset, any in-flight request and SectionLoader fetch are
     * cancelled so older results cannot arrive, then a new request is built and started.
     */
    public override fun onLoadData() {
        super.onLoadData()

        reload()

        sectionsAPI?.cancel()
        bannerData?.stopFetching()

        // If createDataLoader returns null because arguments are missing, sectionsAPI becomes null
        // and start() is skipped, but startFetchData() still runs.
        sectionsAPI = createDataLoader()?.apply {
            setListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    // sectionsAPI is read when the callback fires, so it passes the request
                    // currently stored on the fragment.
                    bannerData?.fetchSections(
                        sectionsAPI,
                        FragmentFetchCallback(this@FreemiumTabFragment)
                    )
                }

                // Any status callback counts as a failure; it is ignored once the fragment is
                // detached.
                override fun onStatus(status: Int) {
                    if (!this@FreemiumTabFragment.isAttached()) {
                        return
                    }
                    this@FreemiumTabFragment.fetchDataFailed()
                }
            })
        }

        startFetchData()

        sectionsAPI?.start()
    }

    public override fun onLoadUI() {
        scrollView?.let {
            it.setScrollBottomPadding()
        }

        // Only header sections of type MyPageNoticeSection drive the header views; other header
        // types are not handled here.
        val noticeSections = headers.filterIsInstance(MyPageNoticeSection::class.java)

        noticeSections.forEach {
            when (it.sectionType) {
                SectionType.BANNER,
                SectionType.DMP_BANNER -> {
                    // BANNER and DMP_BANNER both read the same bannerSection, and the adapter is
                    // kept on the section as well as set on the pager.
                    val bannerList = bannerData?.bannerSection?.items
                    if (bannerList != null) {
                        val adapter = createBannerAdapter(bannerList)
                        it.bannerAdapter = adapter
                        // A null adapter, returned when there is no context, hides the pager.
                        setBannerAdapter(adapter)
                    }
                }
                SectionType.CATCHUP_BANNER -> {
                    val args = arguments
                    if (args == null) {
                        Logger.warn(TAG, "onLoadUI(), arguments is null")
                    } else {
                        bannerData?.catchupSection?.items?.let { items ->
                            catchupBanner?.bindItems(args.getInt("tab_type"), items)
                        }
                    }
                }
                SectionType.NOTICE -> bannerData?.noticeSection?.let { data ->
                    bindNoticeSection(data)
                }
                else -> {
                }
            }
        }

        val footer = footerView
        // The footer is added only while it has no parent, because adding a view that already has
        // a parent throws IllegalStateException.
        if (footer != null && footer.parent == null) {
            footerLayout?.addView(footer)
        }

        ReproEventTracker.trackScreenView(ScreenName.FREEMIUM)
        super.onLoadUI()
    }

    /**
     * Each time the tab becomes visible, it unlocks banner-scroll logging and resets shown items,
     * re-reports impressions and starts a load if one is allowed.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // isReadyToLoad reads _isVisible, so it must be updated before the check below.
        if (_isVisible != menuVisible) {
            _isVisible = menuVisible
        }

        if (menuVisible) {
            bannerScrollController.resumeBanners()
            refreshSectionAdapter()
            if (isReadyToLoad) onLoadData()
        }
    }

    /**
     * After a reload the pager starts again at page 0 and the notices at their first item.
     */
    public override fun reload() {
        super.reload()

        currentBannerIndex = 0
        savedBannerIndex = 0
    }

    /**
     * Stops both timers, remembers the banner page and cancels any pending reload so nothing fires
     * while paused.
     */
    override fun onPause() {
        super.onPause()

        stopBannerTimers()
        savedBannerIndex = bannerPager?.currentItem ?: 0

        KVAppBase.appHelper.cancelPending(reloadRunnable)
    }

    override fun onResume() {
        super.onResume()

        if (isCurrentTab()) refreshSectionAdapter()
        (activity as? SidebarActivityBase)?.ensureHamburgerIcon()

        // A reload is scheduled again only if a fetch has started at least once; otherwise the
        // first load comes from setMenuVisibility.
        if (isFetchDataStarted) {
            val args = arguments
            if (args == null) {
                Logger.warn(TAG, "onResume(), arguments is null")
            } else {
                KVAppBase.appHelper.postWithDelay(args.getInt("tab_type"), reloadRunnable)
            }
        }
    }

    /**
     * resumeBanners runs only when AppService.startedCount() is greater than 1.
     */
    override fun onStop() {
        super.onStop()
        bannerScrollController.resumeIfNeeded()
    }

    /**
     * Removing before posting keeps at most one advance pending. Because onPageSelected calls
     * this, a manual swipe restarts the full 6000 ms wait.
     */
    private fun scheduleNextBanner() {
        handler.apply {
            removeCallbacks(nextBannerRunnable)
            postDelayed(nextBannerRunnable, 6000L)
        }
    }

    /**
     * Also stops the SectionLoader, so any fetch in progress is abandoned along with the timers.
     */
    private fun stopBannerTimers() {
        bannerData?.stopFetching()
        bannerTimerTask?.cancel()
        handler.removeCallbacks(nextBannerRunnable)
    }

    /**
     * Keeps only ContentCollection items from the base list, in their original order; items of
     * every other type are dropped.
     */
    override fun getDataItems(): ArrayList<Any> {
        val originSections = super.getDataItems()
        val list = ArrayList<Any>()
        list.addAll(originSections.filterIsInstance<ContentCollection>())
        return list
    }

    /**
     * Returns null when either the context or the arguments are missing, and logs which one it
     * was.
     */
    override fun createAdapter(list: ArrayList<Any>): SectionAdapterBase? {
        val context = context
        if (context == null) {
            Logger.warn(TAG, "initAdapter(), context is null")
            return null
        }

        val args = arguments
        if (args == null) {
            Logger.warn(TAG, "initAdapter(), arguments is null")
            return null
        }

        return CatalogSectionAdapter(
            list,
            context,
            this,
            args.getInt("tab_type"),
            isDarkMode
        )
    }

    /**
     * Loop mode is always enabled for the banner adapter.
     */
    private fun createBannerAdapter(list: ArrayList<Any>): BannerPagerAdapter? {
        val context = context
        if (context == null) {
            Logger.warn(TAG, "createBannerAdapter(), context is null")
            return null
        }
        return BannerPagerAdapter(list, context, true)
    }

    /**
     * An empty or missing adapter hides the pager. Otherwise the pager is sized and padded, the
     * adapter is set, the saved page is restored and auto-advance is started.
     */
    private fun setBannerAdapter(adapter: BannerPagerAdapter?) {
        if (adapter == null || adapter.getCount() == 0) {
            bannerPager?.visibility = View.GONE
        } else {
            sizeBannerView()
            setBannerPadding()

            bannerPager?.apply {
                visibility = View.VISIBLE

                setAdapter(adapter)
                currentItem = savedBannerIndex

                // Records the page where a drag began. A change from DRAGGING to SETTLING counts
                // as a finished user swipe: for example, idle, then dragging at page 3, then
                // settling logs a swipe for page 3, while settling then idle logs nothing.
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    private var lastScrollState: Int = ViewPager.SCROLL_STATE_IDLE
                    private var dragStartPosition: Int = 0

                    override fun onPageScrollStateChanged(state: Int) {
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            dragStartPosition = getBannerPager()?.currentItem ?: 0
                        } else if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                            finishBannerScroll()
                        }
                        lastScrollState = state
                    }

                    // Logs the first user scroll of the banner until the adapter is unlocked again.
                    private fun finishBannerScroll() {
                        // The lock means only the first swipe is logged until resumeBanners
                        // unlocks the adapter again.
                        if (adapter.isLocked()) return
                        adapter.lock()

                        val arguments = arguments
                        val tabType = if (arguments == null) {
                            Logger.warn(TAG, "setBannerScrollCXALog(), arguments is null")
                            -1
                        } else {
                            arguments.getInt("tab_type")
                        }

                        // Tab type 0 maps to "unlimited" and 1 to "ppv"; the -1 used for missing
                        // arguments, and any other value, maps to "unknown".
                        val pageTitle = mapOf("page_title" to when (tabType) {
                            0 -> "unlimited"
                            1 -> "ppv"
                            else -> "unknown"
                        })
                        val banner =
                            adapter.getBannerItem(dragStartPosition) as ContentItem?
                        val logInfo = if (banner?.deliverId != null) {
                            mapOf("delivery_id" to banner.deliverId)
                        } else {
                            mapOf<String, String>()
                        }
                        AnalyticsTracker.sendCxaImpression("banner_scroll", pageTitle, logInfo)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        scheduleNextBanner()
                    }
                })
            }

            scheduleNextBanner()
        }
    }

    /**
     * Resets both the per-session impression state and the banner-scroll lock, so both kinds of
     * analytics fire again.
     */
    private inner class BannerScrollController {
        fun resumeIfNeeded() {
            if (AppService.startedCount() > 1) {
                resumeBanners()
            }
        }

        fun resumeBanners() {
            (sectionAdapter as? CatalogSectionAdapter)?.resetShownItems()
            (getBannerPager()?.adapter as? BannerPagerAdapter)?.unlock()
        }
    }

    /**
     * The lock flag gates banner-scroll analytics. The raw banners list is also kept so that
     * getBannerItem can index it directly.
     */
    private inner class BannerPagerAdapter(
        private val banners: ArrayList<Any>?,
        private val context: Context,
        isLoopEnable: Boolean
    ) : InfiniteViewPagerAdapter(
        banners,
        isLoopEnable
    ) {

        private var locked: Boolean = false

        fun isLocked() = locked

        /**
         * instantiateItem returns the ImageView itself as the page key, so the object passed here
         * is that view and can be removed directly.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        fun unlock() {
            locked = false
        }

        fun lock() {
            locked = true
        }

        /**
         * With looping off it defers to super.getItem. With looping on it indexes the raw list by
         * position and returns null when out of range: with 3 banners, position 5 logs an error
         * and yields null.
         */
        fun getBannerItem(position: Int): Any? {
            if (!isLoopEnabled) {
                return super.getItem(position)
            }
            return if (position >= 0 && banners != null && position < banners.size) {
                banners[position]
            } else {
                Log.e(
                    TAG,
                    "getItemsOfPos() out of bound, pos: $position"
                )
                null
            }
        }

        /**
         * Tablets get a fixed banner size from resources; phones fill the page.
         */
        private fun applyBannerLayoutParams(view: ImageView) {
            if (DeviceUtils.isTabletDevice()) {
                view.layoutParams = ViewGroup.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.width_banner),
                    resources.getDimensionPixelOffset(R.dimen.height_banner)
                )
            } else {
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }

        /**
         * Sends a click action and a CXA click carrying page_title and banner_id, then opens a
         * Video or WebLink; any other content type only produces the analytics.
         */
        private fun onBannerClick(
            fragment: FreemiumTabFragment,
            banner: ContentItem,
            adapter: BannerPagerAdapter,
            v: View
        ) {
            AnalyticsTracker.trackAction(
                fragment.activity,
                fragment,
                "click_mainbanner_item",
                banner.id.toString(),
                null
            )
            val arguments = fragment.arguments
            val tabType = if (arguments == null) {
                Logger.warn(TAG, "instantiateItem(), arguments is null")
                -1
            } else {
                arguments.getInt("tab_type")
            }
            val pageTitle = mapOf(
                "page_title" to when (tabType) {
                    0 -> "unlimited"
                    1 -> "ppv"
                    else -> "unknown"
                },
                "banner_id" to banner.id.toString()
            )
            val logInfo = if (banner.deliverId != null) {
                mapOf("delivery_id" to banner.deliverId)
            } else {
                mapOf<String, String>()
            }
            AnalyticsTracker.sendCxaClick("banner_click", pageTitle, logInfo)
            val contentItem = banner.content
            if (contentItem is Video) {
                VideoClickListener(adapter.context, contentItem, tabType).onClick(v)
            } else if (contentItem is WebLink) {
                WebLinkListener(
                    adapter.context,
                    contentItem.title,
                    contentItem.url,
                    contentItem.external
                ).onClick(v)
            }
        }

        /**
         * Each page is a new ImageView with the item's image, using background_unavailable as the
         * fallback. The view is inserted at index 0 and given a content description and a click
         * handler.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context)
            applyBannerLayoutParams(imageView)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER

            val item = getItem(position) as ContentItem
            BitmapUtils.loadImageInto(
                item.imageUrl,
                R.drawable.background_unavailable,
                imageView
            )
            container.addView(imageView, 0)

            val banner = getItem(position) as ContentItem
            ContentDescriptions.setDescGsonObj(imageView, banner)

            val fragment = this@FreemiumTabFragment
            val adapter = this@BannerPagerAdapter
            imageView.setOnClickListener { view ->
                onBannerClick(fragment, banner, adapter, view)
            }
            return imageView
        }

        /**
         * Matches the page views to the objects returned by instantiateItem, which are the views
         * themselves.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }

    /**
     * On tablets, width 0 with a fixed height removes the bottom constraint and the ratio. On
     * phones, width and height 0 with ratio "H,16:9" let ConstraintLayout derive the height from
     * the width, and the pager padding is cleared.
     */
    private fun updateBannerLayout() {
        val viewPager = bannerPager ?: return

        val layoutParams = (viewPager.layoutParams as? ConstraintLayout.LayoutParams) ?: return
        if (DeviceUtils.isTabletDevice()) {
            layoutParams.apply {
                width = 0
                height = viewPager.context.resources.getDimensionPixelOffset(R.dimen.height_banner)
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                dimensionRatio = null
            }
        } else {
            layoutParams.apply {
                width = 0
                height = 0
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                dimensionRatio = "H,16:9"
            }
            viewPager.apply {
                setPadding(0, 0, 0, 0)
            }
        }
        viewPager.layoutParams = layoutParams
    }

    /**
     * Results that arrive after the fragment is detached are dropped, so no state changes on a
     * detached fragment.
     */
    class FragmentFetchCallback(
        private val fragment: FreemiumTabFragment
    ) : SectionLoader.LoadListener {

        override fun onLoadFailed() {
            if (!fragment.isAttached()) return

            fragment.fetchDataFailed()
        }

        override fun onSectionsLoaded() {
            if (!fragment.isAttached()) return

            fragment.finishFetchData()
        }
    }

    /**
     * Inflates with a null parent, which is why the lint warning is suppressed. Views are cached
     * in fields here, so this must run before onLoadUI and setBannerAdapter can show anything.
     */
    @SuppressLint("InflateParams")
    public override fun createHeaderView(inflater: LayoutInflater): View {
        return inflater.inflate(
            R.layout.view_subscribe_plan_header,
            null
        ).also {
            bannerPager = it.findViewById(R.id.view_pager_banner)

            labelNotice = it.findViewById(R.id.label_notice)
            noticeLayout = it.findViewById(R.id.layout_notice)

            val catchupBannerView = it.findViewById<CatchupBannerView>(R.id.view_catchup_banner)
            // The raw CatchupBannerView is wrapped so onLoadUI can bind items through the
            // BannerView interface.
            catchupBanner = BannerViewImpl(catchupBannerView)

            fadeInAnimation.apply { duration = 1500 }
            fadeOutAnimation.apply { duration = 1500 }

            arguments?.apply {
                bannerPager?.contentDescription = getString("title")
                noticeLayout?.contentDescription = getString("title")
            }
        }
    }

    /**
     * Returns null without arguments; onLoadData then has no request to start.
     */
    public override fun createDataLoader(): MyPageSectionList? {
        val args = arguments
        if (args == null) {
            Logger.warn(TAG, "getSectionsAPI(), arguments is null")
            return null
        }

        return TopPageSectionList(args.getString("content_url"))
    }

    /**
     * Only reports that the layout API finished; the section data itself is not used here.
     */
    public override fun onDataLoaded(sectionsAPI: MyPageSectionList) {
        AnalyticsTracker.trackAction(activity, this, "tab_layout_api_complete", null, null)
    }

    /**
     * An empty list hides the notice area. Otherwise the index is clamped to the last item, so
     * index 4 with 3 items becomes 2, and that notice is shown. If the item is not an
     * InboxMessage, nothing is shown and no timer starts.
     */
    private fun bindNoticeSection(section: ContentListRequest) {
        val list = section.items
        if (list.isEmpty()) {
            noticeLayout?.visibility = View.GONE
        } else {
            noticeLayout?.visibility = View.VISIBLE
            currentBannerIndex = if (currentBannerIndex < list.size) currentBannerIndex else list.size - 1
            (list[currentBannerIndex] as? InboxMessage)?.let { notice ->
                labelNotice?.text = notice.message
                setNoticeListener(notice)

                startAutoSwitch()
            }
        }
    }

    /**
     * The period is 5000 ms with no initial delay, so the first switch runs right away. For
     * example, with 3 notices bound at index 0, the label moves to index 1 almost at once. Each
     * run hops to the UI thread and skips the switch when there is no activity.
     */
    private fun startAutoSwitch() {
        val timerTask = object : TimerTask() {
            override fun run() {
                val activity = activity
                if (activity == null) {
                    Logger.warn(TAG, "noticeAutoSwitch(), activity is null")
                    return
                }
                activity.runOnUiThread {
                    showNextNotice()
                }
            }
        }.also { bannerTimerTask = it }
        // A daemon timer thread does not keep the process alive on its own.
        Timer(true).scheduleAtFixedRate(timerTask, 0, 5000)
    }

    /**
     * Wraps around modulo the item count: with 3 items, index 2 advances to 0.
     */
    private fun showNextNotice() {
        bannerData?.noticeSection?.let { section ->
            labelNotice?.startAnimation(fadeOutAnimation)
            currentBannerIndex =
                (currentBannerIndex + 1) % section.items.size
            (section.items[currentBannerIndex] as? InboxMessage)?.let { notice ->
                labelNotice?.text = notice.message
                // Sets the notice's JSON as the label's content description.
                labelNotice?.contentDescription = notice.json.toString()
                setNoticeListener(notice)
                labelNotice?.startAnimation(fadeInAnimation)
            }
        }
    }

    /**
     * The listener is replaced each time the shown notice changes, so a tap on the whole notice
     * area acts on the current notice. The activity is captured when the listener is set.
     */
    private fun setNoticeListener(inboxMessage: InboxMessage) {
        val activity = getActivity()
        if (activity == null) {
            Logger.error(TAG, "setNoticeListener(), activity == null")
            return
        }
        noticeLayout?.setOnClickListener { view ->
            AnalyticsTracker.trackAction(
                activity,
                this,
                "click_textnoti_item",
                inboxMessage.message,
                null
            )
            inboxMessage.content?.apply {
                if (this is WebLink) {
                    WebLinkListener(
                        activity,
                        this.title,
                        this.url,
                        this.external
                    ).onClick(view)
                } else if (this is Video) {
                    val args = arguments
                    if (args == null) {
                        Logger.warn(TAG, "setNoticeListener(), arguments is null")
                        // Leaves only the click lambda, not setNoticeListener.
                        return@setOnClickListener
                    }
                    VideoClickListener(
                        activity,
                        this,
                        args.getInt("tab_type")
                    ).onClick(view)
                }
            }
        }
    }

    /**
     * Runs on tablets only and waits for the next layout pass, when the pager's adapter and
     * activity are available.
     */
    private fun setBannerPadding() {
        if (!DeviceUtils.isTabletDevice()) {
            return
        }
        val vto = bannerPager?.viewTreeObserver
        if (vto == null) {
            Logger.warn(TAG, "setBannerPadding(), viewTreeObserver is null")
            return
        }
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            public override fun onGlobalLayout() {
                val bannerAdapter = getBannerPager()?.adapter
                val activity = getActivity()
                // Returning here without removing the listener lets it try again on the next
                // layout.
                if (bannerAdapter == null || activity == null) {
                    return
                }
                val deviceSize = Point()
                activity.windowManager?.defaultDisplay?.getSize(deviceSize)

                val gap: Int = (resources.getDimensionPixelSize(R.dimen.margin_banner).toFloat()).toInt()

                val bannerHeight =
                    resources.getDimensionPixelSize(R.dimen.height_banner).toFloat()
                // Centres one 16:9 page whose height is height_banner. For example, with a width
                // of 1280 px and a height_banner of 360 px, the page is 640 px wide and each side
                // gets (1280 - 640) / 2 = 320 px of padding.
                val padding: Int = (deviceSize.x - (bannerHeight * 16f / 9f).toInt()) / 2

                getBannerPager()?.apply {
                    setPadding(padding, 0, padding,0)
                    // With clipToPadding off, the neighbouring pages show inside the padding,
                    // separated by the margin_banner gap.
                    clipToPadding = false
                    pageMargin = gap

                    // Moves one page forward and back without animation; with 5 pages and
                    // currentItem 2, it goes to 3 and then back to 2.
                    setCurrentItem((currentItem + 1) % bannerAdapter.count, false)
                    setCurrentItem((currentItem - 1) % bannerAdapter.count, false)
                }

                val viewTreeObserver = this@FreemiumTabFragment.getBannerPager()?.viewTreeObserver
                // Removes itself so that the padding is applied only once per call.
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Phones only. 0.5625 is 9/16, and using the smaller screen side keeps the same size in both
     * orientations: a 1080×1920 screen gives 1080×607.
     */
    private fun sizeBannerView() {
        if (DeviceUtils.isTabletDevice())
            return

        val ratio = 0.5625f
        val width = minOf(
            DeviceUtils.getScreenWidth(),
            DeviceUtils.getScreenHeight()
        )
        val height = (width * ratio).toInt()
        bannerPager?.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.height = height
            lp.width = width
            layoutParams = lp
            requestLayout()
        }
    }

    private fun getBannerPager(): InfiniteViewPager? {
        return bannerPager
    }

    private fun isCurrentTab(): Boolean {
        val activity: Activity? = activity
        return (activity is KVActivityBase) && activity.getCurrentFragment() === this
    }

    private val isReadyToLoad: Boolean
        get() = isFragmentVisible && _isVisible && !isFetchDataStarted

    companion object {
        private val TAG: String = FreemiumTabFragment::class.java.simpleName
    }
}
