/*
 * Renders the home tab as a vertical list of sections from TopPageViewModel, with banners,
 * catch-up posters, line groups and notices. Each section becomes one child adapter inside a
 * single ConcatAdapter. Lifecycle callbacks and user clicks are sent to the view model as
 * Intentions. UiState is collected to switch between the loading view, the error view and the
 * bound list, and SideEffects are collected for navigation, dialogs, progress updates and rebinds.
 * Sections are bound only while concatAdapter is empty, so any rebind must clear it first. Banner
 * auto-scroll, notice rotation and a 15-minute timer are started after a fresh bind and stopped by
 * specific events or when the view is destroyed.
 */
package app.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.adapters.removeAllAdapters
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import app.analytics.SectionLoader
import app.analytics.VideoPlayerNavigation
import app.api.request.TokenRequest
import app.banner.BannerPagerAdapter
import app.banner.NoticeBannerAdapter
import app.banner.SectionGroupAdapter
import app.banner.TabBannerAdapter
import app.dialog2.show4kHdrNotSupportedDialog
import app.dialog2.showAgeRestrictionDialog
import app.dialog2.showCannotRentByGoogleIdDialog
import app.dialog2.showNotAvailableDialog
import app.dialog2.showPpvWarningDialog
import app.injection.RequireRentDialogFragment
import app.mypage.sections.TopPageSectionList
import app.scroll.setRecyclerBottomPadding
import app.ui.binding.UnlimitedBinding
import app.util.DeviceUtils
import app.video.detail.Banner
import app.video.detail.BannerPaddingConfig
import app.video.detail.LocalizedText
import app.video.detail.Notice
import app.video.detail.Section
import app.video.detail.SectionData
import app.locale.getLocalizedString
import app.locale.isDarkMode
import app.ui.extensions.hide
import app.ui.extensions.show
import app.weblink.WebLinkListener
import app.raltenia.playback.DialogHelper
import app.raltenia.playback.Logger
import app.raltenia.playback.RepeatingTimer
import app.raltenia.playback.VideoDisplayUtils
import clicklisteners.PlaybackListener
import clicklisteners.VideoClickListener
import extensions.collectFlowWhenStart
import extensions.isAlive
import extensions.isAttached
import fragment.extension.getComponent
import fragment.extension.setupWindowInfoTracker
import navigation.action.WatchingAction
import screen.ScreenName
import ui.item.SelectionItem
import ui.sheet.ListBottomSheet
import java.util.Locale
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.activity.KVActivityBase
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.AppServiceLocator
import com.brivalor.video.library.objects.content.Catalog
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video

class HomeTabFragment : KKFragment() {

    /**
     * Assigned in onCreateView. renderUiState and bindSections read it, and they run only from
     * collectors started in onViewCreated, so it is set before any use.
     */
    private lateinit var binding: UnlimitedBinding

    /**
     * Holds one child adapter per bound section, in the order of the section list. It is created
     * with the fragment, not the view, and renderUiState treats itemCount == 0 as "nothing bound
     * yet".
     */
    var concatAdapter: ConcatAdapter = ConcatAdapter()

    /**
     * Read once from the arguments and empty when the key is absent. It is used only by the view
     * model factory to build TopPageSectionList.
     */
    private val contentUrl: String by lazy {
        arguments?.getString("content_url") ?: ""
    }

    /**
     * Falls back to -1 when there are no arguments or no "tab_type" key. It is passed to most
     * intents and navigation calls, and refreshIfNeeded acts only when it is 0.
     */
    private val tabType: Int by lazy {
        arguments?.getInt("tab_type", -1) ?: -1
    }

    /**
     * 900000 ms is 15 minutes, so the first ClearContinuousWatchList goes out 15 minutes after
     * start() and again every 15 minutes. stopAutoRefresh calls start() and startAutoRefresh calls
     * stop().
     */
    private val autoRefreshTimer = RepeatingTimer(
        action = {
            viewModel.sendIntention(TopPageViewModel.Intention.ClearContinuousWatchList)
        },
        delayMs = 900000L,
        periodMs = 900000L,
    )

    /**
     * The factoryProducer runs only when the ViewModel is first created. It calls requireContext()
     * to pass the dark-mode flag to SectionLoader, so the first access to viewModel must happen
     * while the fragment is attached.
     */
    private val viewModel: TopPageViewModel by viewModels(
        factoryProducer = {
            val loadCollectionUseCase = AppServiceLocator.loadSeriesUseCase
            val loadSectionsUseCase = AppServiceLocator.loadSectionsUseCase
            val mappingToSectionDataUseCase = AppServiceLocator.mapToTopPageDataUseCase
            val getVideoProgressMapLiveDataUseCase = AppServiceLocator.getProgressLiveDataUseCase
            val loadVideoProgressUseCase = AppServiceLocator.loadVideoProgressUseCase
            val sendScreenLogUseCase = AppServiceLocator.screenTracker
            val sendEventLogUseCase = AppServiceLocator.eventTracker
            val loadVideoDetailUseCase = AppServiceLocator.loadVideoDetailUseCase
            val removeFromContinuousWatchListUseCase = AppServiceLocator.removeFromContinuousWatchListUseCase
            val refreshContentListUseCase = AppServiceLocator.refreshContentListUseCase
            val seriesApi = TopPageSectionList(contentUrl)
            val apiHelper = SectionLoader()
            apiHelper.setDarkMode(requireContext().isDarkMode())
            DetailViewModelFactory(
                loadCollectionUseCase = loadCollectionUseCase,
                loadSectionsUseCase = loadSectionsUseCase,
                mappingToSectionDataUseCase = mappingToSectionDataUseCase,
                getVideoProgressMapLiveDataUseCase = getVideoProgressMapLiveDataUseCase,
                loadVideoProgressUseCase = loadVideoProgressUseCase,
                sendScreenLogUseCase = sendScreenLogUseCase,
                sendEventLogUseCase = sendEventLogUseCase,
                loadVideoDetailUseCase = loadVideoDetailUseCase,
                removeFromContinuousWatchListUseCase = removeFromContinuousWatchListUseCase,
                refreshContentListUseCase = refreshContentListUseCase,
                seriesApi = seriesApi,
                apiHelper = apiHelper,
            )
        }
    )

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Scroll deltas are forwarded only when the host is a MainActivity that is still
            // alive; under any other host, scrolling is not reported.
            val base = activity as? MainActivity ?: return
            if (!base.isAlive()) return
            base.handleScrollDelta(dy)
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it is created, as the Activity Result API requires. Results are handled
     * by onPlaybackResult.
     */
    private val playbackResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onPlaybackResult(result)
    }

    private fun onPlaybackResult(result: ActivityResult) {
        Logger.i(TAG, "playbackResultLauncher resultCode: ${result.resultCode}")
        // Only result code 1 triggers an action, a refresh of the continue-watching list for this
        // tab. Every other code is logged and ignored.
        when(result.resultCode) {
            RESULT_CODE_REFRESH_CONT_WATCH_MAIN_TAB -> {
                viewModel.sendIntention(
                    TopPageViewModel.Intention.RefreshContinuousWatchList(tabType)
                )
            }
        }
    }

    /**
     * Launched from the NavigateToSeriesPage side effect; the subscription activity's result comes
     * back to onIabResult.
     */
    private val openIdSubscriptionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onIabResult(result)
    }

    private fun onIabResult(result: ActivityResult) {
        // 256 refreshes the continue-watching list for this tab and 257 is only logged. Any other
        // code, including a cancelled activity, only produces a warning log.
        when (result.resultCode) {
            RESULT_CODE_IAB_SUCCEEDED -> {
                Logger.i(TAG, "IAB Subscription succeeds.")
                viewModel.sendIntention(
                    TopPageViewModel.Intention.RefreshContinuousWatchList(tabType)
                )

            }

            RESULT_CODE_IAB_FAILED -> {
                Logger.i(TAG, "IAB Subscription failed.")
            }

            else -> {
                Logger.w(TAG, "Unknown result code: ${result.resultCode}")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with attachToRoot false, because the fragment manager attaches the returned
        // root itself.
        binding = UnlimitedBinding.inflate(layoutInflater, container, false)
        // The callback re-pads banners and re-notifies the notice and line group adapters through
        // refreshAdapters whenever setupWindowInfoTracker invokes it.
        setupWindowInfoTracker {
            refreshAdapters()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts only after onCreateView has assigned binding, which renderUiState
        // relies on.
        observeState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // concatAdapter outlives the view, so it is emptied here and the next Loaded state binds
        // the sections into the new view. The removed adapters stop scrolling first.
        resumeAdapters()
        clearAdapters()
    }

    override fun onPause() {
        super.onPause()
        // Every pause sends Refresh to the view model.
        viewModel.sendIntention(TopPageViewModel.Intention.Refresh)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the load intents are
        // sent again each time.
        loadContent()
    }

    override fun onResume() {
        super.onResume()
        (activity as? SidebarActivityBase)?.ensureHamburgerIcon()
        // This may send RefreshContinuousWatchList before the Pause intent and the screen log that
        // follow. The screen type is resolved from the current activity and this fragment.
        refreshIfNeeded()
        viewModel.sendIntention(TopPageViewModel.Intention.Pause)
        viewModel.sendIntention(
            TopPageViewModel.Intention.SendScreenLog(
                AnalyticsTracker.resolveScreenType(activity, this),
                null,
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The banner padding is recomputed from the new screenWidthDp, and the line group adapters
        // get the new window width.
        updateBannerPadding()
        updateItemWidths()
    }

    /**
     * Stops banner auto-scroll and notice rotation. Called on ShowOnboarding and when the view is
     * destroyed.
     */
    private fun resumeAdapters() {
        // stop auto-scroll for each BannerPagerAdapter
        concatAdapter.adapters
            .mapNotNull {
                // The safe cast drops every child adapter that is not a banner pager, so sections
                // of other types are left untouched.
                it as? BannerPagerAdapter
            }
            .forEach { it.stopAutoScroll() }

        // stop rotation for each NoticeBannerAdapter
        concatAdapter.adapters
            .mapNotNull { it as? NoticeBannerAdapter }
            .forEach { it.stopRotation() }
    }

    /**
     * This is the counterpart of resumeAdapters: it starts auto-scroll on every banner pager and
     * rotation on every notice adapter in concatAdapter. It is called after a fresh bind and on
     * ShowNotice, and it does nothing when no such adapters are present.
     */
    private fun releaseAdapters() {

        // start auto-scroll for each BannerPagerAdapter
        concatAdapter.adapters
            .mapNotNull {
                it as? BannerPagerAdapter
            }
            .forEach { it.startAutoScroll() }

        // start rotation for each NoticeBannerAdapter
        concatAdapter.adapters
            .mapNotNull { it as? NoticeBannerAdapter }
            .forEach { it.startRotation() }

    }

    /**
     * The intents go out in this fixed order: LoadMore, then Start, then SelectTab with this tab's
     * type. It is also reused by the error view's retry and by the Refreshing state.
     */
    private fun loadContent() {
        viewModel.sendIntention(TopPageViewModel.Intention.LoadMore)
        viewModel.sendIntention(TopPageViewModel.Intention.Start)
        viewModel.sendIntention(TopPageViewModel.Intention.SelectTab(tabType))
    }

    private fun observeState() {
        // Observe UI state updates
        collectFlowWhenStart(viewModel.state) { state ->
            renderUiState(state)
        }

        // Collect one-time events (navigation, dialogs, etc.)
        collectFlowWhenStart(viewModel.eventFlow) { event ->
            handleEvent(event)
        }
    }

    /**
     * Idle and Empty only hide the loading view and leave the error view as it is. Error, Loading,
     * Refreshing and Loaded each get their own branch. Any other state does nothing here.
     */
    private fun renderUiState(state: TopPageViewModel.UiState) {
        Logger.i(TAG, "onUiStateUpdate: $state")
        val isVisible = state == TopPageViewModel.UiState.Idle
            || state == TopPageViewModel.UiState.Empty
        if (isVisible) {
            binding.loadingView.root.hide()
        } else if (state == TopPageViewModel.UiState.Error) {
            binding.loadingView.root.hide()
            val error = binding.errorView.root
            error.show()
            // A new retry listener replaces the previous one each time an Error state arrives;
            // tapping the message sends the three load intents again.
            binding.errorView.message.setOnClickListener {
                loadContent()
            }
        } else if (state == TopPageViewModel.UiState.Loading) {
            binding.loadingView.root.show()
            binding.errorView.root.hide()
        } else if (state == TopPageViewModel.UiState.Refreshing) {
            // Emptying concatAdapter here is what lets the next Loaded state pass the itemCount ==
            // 0 check and bind fresh sections.
            clearAdapters()
            loadContent()
        } else if (state is TopPageViewModel.UiState.Loaded) {
            binding.loadingView.root.hide()
            // Later Loaded states are ignored while sections are already bound, so a changed
            // itemList appears only after something clears concatAdapter.
            if (concatAdapter.itemCount == 0) {
                // A null progress map becomes an empty map, so line groups are built with no
                // progress entries.
                bindSections(state.itemList, state.videoProgressMap ?: emptyMap())
                // After binding, the order is: start the timer, start banner scrolling and notice
                // rotation, then apply tablet banner padding.
                stopAutoRefresh()
                releaseAdapters()
                updateBannerPadding()
            }

        }
    }

    // ---------------------------------------------------------------------------------------------
    // UI Binding
    // ---------------------------------------------------------------------------------------------

    private fun clearAdapters() {
        // Removes every child adapter through the removeAllAdapters extension; it does not stop
        // banner scrolling or notice rotation by itself.
        concatAdapter.removeAllAdapters()
    }

    /** Renders the sections by creating and adding the corresponding adapters. */
    private fun bindSections(list: List<SectionData>, videoProgressMap: Map<Int, VideoProgress>) {
        // Adapters are appended in list order. Section types not matched below are skipped and add
        // no rows.
        for (sectionData in list) {
            when (sectionData) {
                is SectionData.BannerItemsData -> {
                    concatAdapter.addAdapter(createBannerAdapter(sectionData))
                }

                is SectionData.CatchupBannerItemsData -> {
                    concatAdapter.addAdapter(createPosterAdapter(sectionData))
                }

                is SectionData.LineGroupItemsData -> {
                    // A line group is skipped when the fragment has no activity or the activity is
                    // no longer alive, so fewer sections can be shown than the list holds.
                    val activity = activity ?: continue
                    if (!activity.isAlive()) continue
                    val currentScreenWidth = DeviceUtils.getWindowWidth(activity)
                    concatAdapter.addAdapter(
                        createLineGroupAdapter(
                            concatAdapter.itemCount,
                            currentScreenWidth,
                            sectionData,
                            videoProgressMap,
                        )
                    )
                }

                is SectionData.NoticeItemsData -> {
                    concatAdapter.addAdapter(createNoticeAdapter(sectionData))
                }

                else -> {}
            }
        }

        // A new pool is created and the adapter is reassigned on every bind, so view holders from
        // an earlier bind are not reused through the old pool.
        val pool = RecyclerView.RecycledViewPool()
        binding.unlimitedContainer.apply {
            setHasFixedSize(true)
            setRecycledViewPool(pool)
            adapter = concatAdapter
            // The scroll listener is set again on every bind, in place of the earlier one; it
            // forwards vertical deltas to MainActivity.
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)
            // The bottom padding comes from the bottom_navigation_unlimited dimension, applied
            // through setRecyclerBottomPadding.
            val space = resources.getDimensionPixelOffset(R.dimen.bottom_navigation_unlimited)
            setRecyclerBottomPadding(space)
        }
    }

    private fun createBannerAdapter(item: SectionData.BannerItemsData): BannerPagerAdapter {
        // A selection is logged twice before any navigation: as a group position with item index
        // -1 and the banner id as the button name, then as a banner_click event.
        val adapter = BannerPagerAdapter()
        adapter.banners = item.bannerDataList
        adapter.autoScroll = true
        adapter.onBannerSelected = { _, bannerData ->
            viewModel.sendGroupItemPositionLog(
                screenComponent = getComponent(),
                itemIndex = -1,
                buttonName = bannerData.id.toString(),
                action = "click_mainbanner_item"
            )
            viewModel.sendBannerEventLog(
                screenComponent = getComponent(),
                action = "banner_click",
                banner = bannerData,
            )
            val context = context
            if (context != null && isAttached()) {
                // Navigation happens only while context is non-null and the fragment is attached.
                // Video, web link and paid live banners each open their own target; other banner
                // types are only logged.
                if (bannerData is Banner.VideoDetailBanner) {
                    VideoClickListener(context, bannerData.data, tabType).onClick(null)
                } else if (bannerData is Banner.WebLinkBanner) {
                    WebLinkListener(
                        context = context,
                        title = bannerData.data.title,
                        url = bannerData.data.url,
                        external = bannerData.data.external,
                    ).onClick(null)
                } else if (bannerData is Banner.PaidLiveVideoDetailBanner) {
                    val liveVideo: LiveVideo = bannerData.data
                    VideoClickListener(context, liveVideo, tabType).onClick(null)
                }
            }
        }
        // This callback's second argument tells whether the pager moved on its own. Logged scrolls
        // are reported as banner_scroll events.
        adapter.onBannerClick = { bannerData, isAutoScroll ->
            // only scrolls flagged false are logged
            if (!isAutoScroll) {
                viewModel.sendBannerEventLog(
                    screenComponent = getComponent(),
                    action = "banner_scroll",
                    banner = bannerData,
                )
            }
        }
        return adapter
    }

    private fun createPosterAdapter(item: SectionData.CatchupBannerItemsData): TabBannerAdapter {
        // The poster adapter is given this tab's type and the catch-up banner list as its initial
        // items.
        val adapter = TabBannerAdapter(tabType)
        adapter.updateItems(item.catchupBannerList)
        return adapter
    }

    private fun createLineGroupAdapter(
        startIndexInConcatAdapter: Int,
        currentScreenWidth: Int,
        item: SectionData.LineGroupItemsData,
        videoProgressMap: Map<Int, VideoProgress>,
    ): SectionGroupAdapter {
        // The four callbacks route to handleSeeMore, handleItemClick, onGroupItemScrolled and
        // handleContinueWatchingOption, in that order. The row offset, window width and progress
        // map are fixed when the adapter is created.
        val adapter = SectionGroupAdapter(
            startIndexInConcatAdapter,
            currentScreenWidth,
            videoProgressMap,
            { lineGroupData -> handleSeeMore(lineGroupData) },
            { lineGroupData, position, itemAttribute -> handleItemClick(lineGroupData, position, itemAttribute) },
            { lineGroupData, position -> onGroupItemScrolled(lineGroupData, position) },
            { itemAttribute -> handleContinueWatchingOption(itemAttribute) },
        )
        adapter.submitList(item.lineGroupDataList)
        return adapter
    }

    private fun createNoticeAdapter(item: SectionData.NoticeItemsData): NoticeBannerAdapter {
        val adapter = NoticeBannerAdapter()
        adapter.setNotices(item.noticeList)
        // A notice click is logged with the notice message as the button name and item index -1.
        // Only video detail and web link notices navigate, and only while the fragment is
        // attached.
        adapter.setOnNoticeClickListener { notice ->
            viewModel.sendGroupItemPositionLog(
                screenComponent = getComponent(),
                itemIndex = -1,
                buttonName = notice.message,
                action = "click_textnoti_item"
            )
            val context = context
            if (context != null && isAttached()) {
                if (notice is Notice.VideoDetailNotice) {
                    VideoClickListener(context, notice.video, tabType).onClick(null)
                } else if (notice is Notice.WebLinkNotice) {
                    WebLinkListener(
                        context = context,
                        title = notice.webLink.title,
                        url = notice.webLink.url,
                        external = notice.webLink.external,
                    ).onClick(null)
                }
            }
        }
        return adapter
    }

    private fun stopAutoRefresh() {
        // This calls start() on the timer, so the first ClearContinuousWatchList goes out 15
        // minutes after this call.
        autoRefreshTimer.start()
    }

    private fun startAutoRefresh() {
        // This calls stop() on the timer, so no further ClearContinuousWatchList intents are sent
        // until start() runs again.
        autoRefreshTimer.stop()
    }

    private fun resetBannerPadding() {
        // On tablets this returns without change. On phones it clears pagerConfig to null on every
        // banner pager.
        if (DeviceUtils.isTabletDevice()) {
            return
        }
        concatAdapter.adapters
            .mapNotNull { it as? BannerPagerAdapter }
            .forEach { it.pagerConfig = null }
    }

    private fun updateBannerPadding() {
        val context = context ?: return
        if (!isAttached()) return
        // On non-tablet devices, when the fragment is detached, or when no banner pager exists,
        // the method returns and leaves pagerConfig unchanged.
        if (!DeviceUtils.isTabletDevice()) {
            return
        }
        val bannerAdapters = concatAdapter.adapters
            .filterIsInstance<BannerPagerAdapter>()
        if (bannerAdapters.isEmpty()) return
        val resources = context.resources
        val bannerWidth = resources.getDimension(R.dimen.width_banner)
        val screenWidth = DeviceUtils.toPixels(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.configuration.screenWidthDp.toFloat()
        )
        // This gives the horizontal space on each side of a centred banner. For example, a screen
        // that converts to 1600 px with width_banner at 1000 px gets (1600 - 1000) / 2 = 300 px
        // per side; toInt() drops any fraction.
        val padding = ((screenWidth - bannerWidth) / 2).toInt()
        Logger.i(
            TAG,
            "updateBannerPaddingForTabletLayout: BannerWidth: $bannerWidth, screenWidth: $screenWidth, padding: $padding"
        )
        val margin = resources.getDimensionPixelSize(R.dimen.margin_banner)
        // Every banner pager gets the same config. clipToPadding false lets neighbouring pages
        // draw inside the side padding, and margin_banner is used as the space between pages.
        bannerAdapters.forEach {
            it.pagerConfig = (
                BannerPaddingConfig(
                    clipToPadding = false,
                    paddingRect = Rect(padding, 0, padding, 0),
                    overSideBannerCount = 6,
                    pageMargin = margin,
                )
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateVideoProgress(videoProgressMap: Map<Int, VideoProgress>) {
        // The same progress map is pushed to every line group adapter; it is up to each adapter to
        // decide how to apply the new progress.
        concatAdapter.adapters
            .mapNotNull { it as? SectionGroupAdapter }
            .forEach { it.updateVideoProgress(videoProgressMap) }
    }

    private fun refreshAdapters() {
        // Tablets get recomputed padding and phones get padding cleared. After that, every notice
        // adapter and line group adapter is fully re-notified.
        if (DeviceUtils.isTabletDevice()) {
            updateBannerPadding()
        } else {
            resetBannerPadding()
        }
        notifyNoticeAdapters()
        notifyVideoAdapters()
    }

    private fun updateItemWidths() {
        val activity = activity ?: return
        if (!activity.isAlive()) {
            return
        }
        // The current window width is pushed to every line group adapter. It does nothing when
        // there is no live activity.
        val width = DeviceUtils.getWindowWidth(activity)
        concatAdapter.adapters
            .mapNotNull { it as? SectionGroupAdapter }
            .forEach { it.updateScreenWidth(width) }
    }

    private fun notifyNoticeAdapters() {
        concatAdapter.adapters
            .mapNotNull { it as? NoticeBannerAdapter }
            .forEach { it.notifyDataSetChanged() }
    }

    private fun notifyVideoAdapters() {
        concatAdapter.adapters
            .mapNotNull { it as? SectionGroupAdapter }
            .forEach { it.notifyDataSetChanged() }
    }

    /**
     * The title is always resolved in Japanese, whatever the device locale, and is empty when the
     * fragment has no context. It is used as the button name in continue-watching logs and as the
     * gaLabel.
     */
    private val continueWatchingTitle: String
        get() = context?.getLocalizedString(
            locale = Locale.JAPANESE,
            resourceId = R.string.continue_watching_title
        ) ?: ""

    /**
     * This is true only when isGuest is true and the host is a MainActivity whose tabSwitchPending
     * flag is set; any other host gives false.
     */
    private fun shouldReloadOnResume(): Boolean =
        isGuest && (activity as? MainActivity)?.tabSwitchPending ?: false

    private val isGuest: Boolean
        get() = !TokenRequest.isTokenMissing()

    fun refreshIfNeeded() {
        Logger.i(TAG, "tabType: $tabType shouldReload: ${shouldReloadOnResume()}")
        // Only tab 0 reacts. The pending flag is cleared right after the intent is sent, so one
        // pending switch causes exactly one refresh.
        if (tabType == 0 && shouldReloadOnResume()) {
            viewModel.sendIntention(
                TopPageViewModel.Intention.RefreshContinuousWatchList(
                    tabType = tabType
                )
            )
            (activity as? MainActivity)?.tabSwitchPending = false
        }
    }

    /**
     * 1) Handlers for SelectionItem (user clicks)
     */

    private fun playVideo(video: Video, actionTitle: LocalizedText) {
        val activity = activity as? MainActivity ?: return
        // Nothing navigates directly here; a MainActivity host shows the PPV warning dialog for
        // the video, and other hosts do nothing.
        activity.showPpvWarningDialog(video, actionTitle)
    }

    private fun openContent(
        context: Context,
        selectionItem: SelectionItem,
        videoId: Int,
    ) {

        val seriesId = VideoDisplayUtils.getSeriesId(selectionItem)
        val hasEpisodeLink = VideoDisplayUtils.hasAsahiEpisodeLink(selectionItem)
        val episodeLink = VideoDisplayUtils.getAsahiEpisodeLink(selectionItem)

        val openEpisodeLink = VideoDisplayUtils.hasAsahiEpisodeLink(selectionItem)
        // Items with an episode link open FragmentContentActivityOld with the tab arguments. Other
        // items open the live or regular video detail, depending on isLive.
        if (openEpisodeLink) {
            val fragmentActivity = activity ?: return
            if (!fragmentActivity.isAlive()) return
            val intent = Intent(context, FragmentContentActivityOld::class.java)
            intent.putExtra(
                KEY_FRAGMENT_ARGS,
                VideoDisplayUtils.createTabArguments(
                    tabType = tabType,
                    videoId = videoId,
                    seriesId = seriesId,
                    hasAsahiEpisodeLink = hasEpisodeLink,
                    asahiEpisodeLink = episodeLink,
                )
            )
            // The activity starts this with request code 2, so the result is delivered to the
            // activity, not to this fragment's launchers.
            fragmentActivity.startActivityForResult(intent, 2)
        } else {
            val intent = Intent()
            if (VideoDisplayUtils.isLive(selectionItem)) {
                // The extras come from a freshly created Intent with nothing put into it, so
                // getExtras() returns null here.
                FragmentNavigator.showLiveVideoDetail(context, tabType, videoId, seriesId, intent.extras)
            } else {
                FragmentNavigator.showVideoDetail(context, tabType, videoId, seriesId, intent.extras)
            }
        }

    }

    private fun openHomeTab() {
        val activity = activity as? MainActivity ?: return
        if (!activity.isAlive()) return
        // A "see more" on a catalog section switches MainActivity to its explore tab. It does
        // nothing under other or dead hosts.
        activity.selectExploreTab()
    }

    private fun openCatalogList(
        context: Context,
        sectionData: Section.CatalogSection,
        catalog: Catalog,
    ) {
        val list = sectionData.catalogs
        // indexOf uses equality and returns -1 when the catalog is not in the section's list; that
        // index is passed on to showCatalogList unchanged.
        val index = list.indexOf(catalog)
        FragmentNavigator.showCatalogList(context, list, index, LIST_TYPE_CATALOG)
    }

    private fun openCatalogPage(
        catalog: Catalog,
        sectionData: Section.DefaultCatalogSection,
        context: Context,
    ) {
        val catalogId = catalog.catalogId
        val contentUrl = sectionData.contentUrl
        // The new section has an empty catalog list, takes its title from the clicked catalog, and
        // has index -1. Its URL appends the catalog id: for example, a contentUrl of "a/b" and
        // catalogId 12 give "a/b/12". The local contentUrl here hides the fragment's property of
        // the same name.
        val newSectionData = Section.DefaultCatalogSection(
            catalogs = ArrayList(),
            title = catalog.title,
            actionTitle = sectionData.actionTitle,
            contentType = sectionData.contentType,
            contentUrl = "$contentUrl/$catalogId",
            index = NONE_OF_CATALOG
        )
        FragmentNavigator.showLineGroupLive(context, tabType, newSectionData)
    }

    private fun observeVideoProgress(liveData: LiveData<Map<Int, VideoProgress>>) {
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        // Maps are forwarded only while isGuest is true, and each ObserveVideoProgress event adds
        // another observer.
        liveData.observe(viewLifecycleOwner) { map ->
            if (isGuest) {
                viewModel.sendIntention(TopPageViewModel.Intention.VideoProgressChanged(map))
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Event Handling
    // ---------------------------------------------------------------------------------------------
    private fun handleEvent(event: TopPageViewModel.SideEffect) {
        // Every side effect is logged before dispatch; types not listed fall into the empty else
        // branch.
        Logger.i(TAG, "onCollectEvent: $event")
        when (event) {
            is TopPageViewModel.SideEffect.NavigateToVideoDetail -> {
                // This side effect only shows the PPV warning dialog through playVideo; it does
                // not navigate on its own.
                playVideo(event.video, event.actionTitle)
            }

            is TopPageViewModel.SideEffect.NavigateToVideo -> {
                VideoPlayerNavigation.startFragmentPlayback(
                    fragment = this,
                    actionTitle = event.actionTitle,
                    video = event.video,
                )
            }

            is TopPageViewModel.SideEffect.NavigateToSeriesPage -> {
                val intent = Intent()
                intent.setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
                // The subscription screen is started through the launcher so that its result code
                // reaches onIabResult.
                openIdSubscriptionLauncher.launch(intent)
            }

            is TopPageViewModel.SideEffect.ShowRetry -> {
                (activity as? MainActivity)?.showAgeRestrictionDialog()
            }

            is TopPageViewModel.SideEffect.ShowRentDialog -> {
                val dialog = RequireRentDialogFragment()
                val bundle = Bundle()
                // The dialog reads the flag from its arguments under the key
                // "RequireRentOnWebsite" and is shown with this fragment's child fragment manager.
                bundle.putBoolean("RequireRentOnWebsite", event.requestRent)
                dialog.arguments = bundle
                dialog.show(childFragmentManager, null)
            }

            is TopPageViewModel.SideEffect.NavigateToEpisode -> {
                // Playback is started only when the host is a KVActivityBase, and the call passes
                // false as its fourth argument. In the callback, only onIpLocationNotAllowed shows
                // a dialog, the not-available dialog; the other two callbacks only log.
                val activity = activity as? KVActivityBase ?: return
                activity.startPlayback(
                    event.video,
                    event.seriesId,
                    tabType,
                    false,
                    object : PlaybackListener.PlaybackCallback {
                        override fun onIpLocationNotAllowed() {
                            Logger.d(TAG, "onIpLocationNotAllowed")
                            showLoginPrompt()
                        }

                        override fun onPlaybackError(code: Int) {
                            Logger.d(TAG, "onTokenFetchFailed: $code")
                        }

                        override fun onPlaybackFailed() {
                            Logger.d(TAG, "onVideoIsNotPlayable")
                        }

                    }
                )
            }

            is TopPageViewModel.SideEffect.UpdateVideoProgress -> {
                // Progress is pushed into the line group adapters that are already bound, without
                // rebuilding sections.
                updateVideoProgress(event.videoProgressMap)
            }

            is TopPageViewModel.SideEffect.ObserveVideoProgress -> {
                observeVideoProgress(event.videoProgressLiveData)
            }

            is TopPageViewModel.SideEffect.UpdateContinuousWatchList -> {
                // The list is rebuilt at once, bypassing the itemCount check in renderUiState.
                // Unlike the Loaded path, it does not touch the timer or banner and notice motion.
                clearAdapters()
                bindSections(event.itemList, event.videoProgress)
            }

            TopPageViewModel.SideEffect.ShowOnboarding -> {
                // This stops the 15-minute timer, then stops banner auto-scroll and notice
                // rotation.
                startAutoRefresh()
                resumeAdapters()
            }

            TopPageViewModel.SideEffect.ShowPlayerError -> {
                // This event shows the not-available dialog.
                showLoginPrompt()
            }
            TopPageViewModel.SideEffect.ShowLoginPrompt -> {
                // This event shows the 4K HDR not-supported dialog.
                showCampaignPrompt()
            }

            TopPageViewModel.SideEffect.ShowNotice -> {
                // This mirrors ShowOnboarding: it restarts the timer, then restarts banner
                // auto-scroll and notice rotation.
                stopAutoRefresh()
                releaseAdapters()
            }

            TopPageViewModel.SideEffect.ShowSnackbar -> {
                // This event shows the cannot-rent-by-Google-ID dialog.
                showPlanPrompt()
            }

            TopPageViewModel.SideEffect.ScrollToTop -> {
                // This event only asks the view model to refresh this tab's continue-watching
                // list.
                viewModel.sendIntention(
                    TopPageViewModel.Intention.RefreshContinuousWatchList(tabType)
                )
            }
            else -> {}
        }

    }

    /**
     * 2) Handler for SectionData (items in user clicks)
     */

    private fun handleSeeMore(seeMoreSectionData: Section) {
        val context = context ?: return
        if (!isAttached()) {
            return
        }

        // Continue-watching item sections log the localized continue-watching title and open the
        // see-more list. Other item attribute sections log their own title and open the live line
        // group. Section types not matched here do nothing.
        if (seeMoreSectionData is Section.ItemAttributesSection) {
            when (seeMoreSectionData.sectionType) {
                SectionType.CONTINUOUS_WATCH -> {
                    viewModel.sendGroupItemPositionLog(
                        screenComponent = getComponent(),
                        itemIndex = seeMoreSectionData.index,
                        buttonName = continueWatchingTitle,
                        action = "click_group_seemore"
                    )
                    FragmentNavigator.showLineGroupSeeMore(context, tabType, seeMoreSectionData)
                }

                else -> {
                    viewModel.sendGroupItemPositionLog(
                        screenComponent = getComponent(),
                        itemIndex = seeMoreSectionData.index,
                        buttonName = seeMoreSectionData.title,
                        action = "click_group_seemore"
                    )
                    FragmentNavigator.showLineGroupLive(context, tabType, seeMoreSectionData)
                }
            }
        } else if (seeMoreSectionData is Section.CatalogSection) {
            // Catalog sections log a genre click with the fixed button name "see more", then
            // switch MainActivity to the explore tab.
            viewModel.sendGenreItemClickLog(
                screenComponent = getComponent(),
                buttonName = "see more",
            )
            openHomeTab()
        } else if (seeMoreSectionData is Section.DefaultCatalogSection) {
            viewModel.sendGroupItemPositionLog(
                screenComponent = getComponent(),
                itemIndex = seeMoreSectionData.index,
                buttonName = seeMoreSectionData.title,
                action = "click_group_seemore"
            )
            FragmentNavigator.openLineGroupList(
                context = context,
                tabType = tabType,
                sectionData = seeMoreSectionData,
            )
        } else if (seeMoreSectionData is Section.WebLinkSection) {
            viewModel.sendGroupItemPositionLog(
                screenComponent = getComponent(),
                itemIndex = seeMoreSectionData.index,
                buttonName = seeMoreSectionData.title,
                action = "click_group_seemore"
            )
            FragmentNavigator.openLineGroupLink(context, seeMoreSectionData)
        }
    }

    private fun handleItemClick(
        sectionData: Section,
        itemPosition: Int,
        selectionItem: SelectionItem?,
    ) {
        val context = context ?: return
        if (!isAttached()) {
            return
        }
        if (sectionData is Section.ItemAttributesSection) {
            // The adapter-supplied item wins. Otherwise the item is looked up by position, and the
            // click is dropped when neither exists.
            val item = selectionItem ?: sectionData.itemAttributes.getOrNull(itemPosition) ?: return
            if (sectionData.sectionType == SectionType.CONTINUOUS_WATCH) {
                // A continue-watching click is handed to the view model with tabType fixed at 0
                // and isLogin taken from isGuest. The view model's resulting side effects decide
                // the navigation.
                viewModel.sendIntention(
                    TopPageViewModel.Intention.ClickPlayButton(
                        itemAttribute = item,
                        gaLabel = continueWatchingTitle,
                        tabType = 0,
                        isLogin = isGuest,
                    )
                )
            } else {
                viewModel.sendGroupItemClickLog(getComponent(), sectionData.index, sectionData.title, item)
                openContent(context, item, VideoDisplayUtils.getVideoId(item))
            }
        } else if (sectionData is Section.CatalogSection) {
            // The catalog and web link branches index the list directly, so itemPosition must be a
            // valid index there or the lookup throws.
            val catalog = sectionData.catalogs[itemPosition]
            viewModel.sendGenreItemClickLog(
                screenComponent = getComponent(),
                buttonName = catalog.title,
            )
            openCatalogList(context, sectionData, catalog)

        } else if (sectionData is Section.DefaultCatalogSection) {
            val catalog = sectionData.catalogs[itemPosition]
            viewModel.sendGroupItemClickLog(
                screenComponent = getComponent(),
                itemIndex = sectionData.index,
                buttonName = sectionData.title,
                data = catalog,
            )
            openCatalogPage(catalog, sectionData, context)
        } else if (sectionData is Section.WebLinkSection) {
            val webLink = sectionData.webLinks[itemPosition]
            viewModel.sendGroupItemClickLog(
                screenComponent = getComponent(),
                itemIndex = sectionData.index,
                buttonName = sectionData.title,
                data = webLink,
            )
            WebLinkListener(
                context = context,
                title = webLink.title,
                url = webLink.url,
                external = webLink.external,
            ).onClick(null)
        }

    }

    private fun onGroupItemScrolled(sectionData: Section, itemPosition: Int) {
        if (!isAttached()) {
            return
        }
        // Only item attribute sections log scrolls, using the item's position rather than the
        // section index.
        if (sectionData is Section.ItemAttributesSection) {
            viewModel.sendGroupItemPositionLog(
                screenComponent = getComponent(),
                itemIndex = itemPosition,
                buttonName = sectionData.title,
                action = "scroll_group_item",
            )
        }
    }

    private fun handleContinueWatchingOption(selectionItem: SelectionItem) {
        if (!isAttached()) {
            return
        }
        // The option click is logged first, then the menu is shown for the same item.
        val videoId = VideoDisplayUtils.getItemId(selectionItem)
        val itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
        viewModel.sendIntention(
            TopPageViewModel.Intention.SendEventLog(
                actionName = "click_cont_watch_option_btn",
                screen = ScreenName.UNLIMITED,
                buttonName = continueWatchingTitle,
                itemAttributes = itemAttributes
            )
        )
        showContinueWatchingMenu(selectionItem, videoId)
    }

    /**
     * Displays a bottom sheet menu with context options for videos.
     *
     * @param selectionItem The selected item in the RecyclerView
     * @param videoId The ID of the selected video
     */
    private fun showContinueWatchingMenu(selectionItem: SelectionItem, videoId: Int) {
        if (!isAttached()) return

        // Position 0 is the detail label and position 1 the remove label. The when branches below
        // compare the position with the enum ordinals, so the two must stay in the same order.
        val actions = arrayOf(
            getString(WatchingAction.NAVIGATE_TO_DETAIL_PAGE.resId),
            getString(WatchingAction.REMOVE_FROM_CONTINUE_WATCHING.resId)
        )

        val bottomSheet = ListBottomSheet(
            title = getString(R.string.continue_watching_dialog_title),
            items = actions,
            bottomCloseIsVisible = false,
            onClick = { position ->
                when (position) {
                    WatchingAction.NAVIGATE_TO_DETAIL_PAGE.ordinal -> {
                        val buttonName = continueWatchingTitle
                        val itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
                        viewModel.sendIntention(
                            TopPageViewModel.Intention.SendEventLog(
                                actionName = "click_cont_watch_go_to_detail_btn",
                                screen = ScreenName.UNLIMITED,
                                buttonName = buttonName,
                                itemAttributes = itemAttributes
                            )
                        )
                        // This leaves only the click lambda when the fragment has lost its
                        // context. The detail click has already been logged by then.
                        val context = context ?: return@ListBottomSheet
                        openContent(
                            context = context,
                            selectionItem = selectionItem,
                            videoId = videoId,
                        )
                    }

                    WatchingAction.REMOVE_FROM_CONTINUE_WATCHING.ordinal -> {
                        Logger.i(TAG, "remove videoId: $videoId")
                        val buttonName = continueWatchingTitle
                        val itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
                        viewModel.sendIntention(
                            TopPageViewModel.Intention.SendEventLog(
                                actionName = "click_cont_watch_remove_btn",
                                screen = ScreenName.UNLIMITED,
                                buttonName = buttonName,
                                itemAttributes = itemAttributes
                            )
                        )
                        // Removal is never sent directly; the user must first confirm it in
                        // showRemoveDialog.
                        showRemoveDialog(selectionItem, videoId)
                    }
                }
            },
            onDismiss = {
                val buttonName = continueWatchingTitle
                val itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
                viewModel.sendIntention(
                    TopPageViewModel.Intention.SendEventLog(
                        actionName = "click_cont_watch_cancel_option_panel",
                        screen = ScreenName.UNLIMITED,
                        buttonName = buttonName,
                        itemAttributes = itemAttributes
                    )
                )
            }
        )

        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    private fun showRemoveDialog(selectionItem: SelectionItem, videoId: Int) {

        // requireActivity() throws when the fragment is detached, so this must be called while it
        // is attached.
        val activity = requireActivity()

        val title = getString(R.string.delete)
        val message = getString(R.string.remove_from_continue_watching_confirmation)

        // Each button pairs a label with its action. Confirming logs the OK click and then asks
        // the view model to remove just this one video id; cancelling only logs.
        val positiveButton = getString(R.string.button_delete) to {
            viewModel.sendIntention(
                TopPageViewModel.Intention.SendEventLog(
                    actionName = "click_cont_watch_remove_popup_ok_btn",
                    screen = ScreenName.UNLIMITED,
                    buttonName = continueWatchingTitle,
                    itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
                )
            )
            viewModel.sendIntention(
                TopPageViewModel.Intention.RemoveVideosFromContinuousWatchList(
                    videoIds = listOf(videoId),
                )
            )
        }

        val negativeButton = getString(R.string.button_cancel) to {
            viewModel.sendIntention(
                TopPageViewModel.Intention.SendEventLog(
                    actionName = "click_cont_watch_remove_popup_cancel_btn",
                    screen = ScreenName.UNLIMITED,
                    buttonName = continueWatchingTitle,
                    itemAttributes = AnalyticsTracker.buildItemAttributeVariables(selectionItem)
                )
            )
        }
        // The dialog is built on the activity's context with the delete title and the confirmation
        // message.
        val dialog = DialogHelper.createDialog(
            context = activity,
            title = title,
            msg = message,
            posPair = positiveButton,
            negPair = negativeButton,
        )
        dialog.show()
    }


    /**
     * 3) Dialogs
     */

    private fun showPlanPrompt() {
        (activity as? MainActivity)?.showCannotRentByGoogleIdDialog()
    }

    /**
     * This shows the 4K HDR not-supported dialog on a MainActivity host.
     */
    private fun showCampaignPrompt() {
        (activity as? MainActivity)?.show4kHdrNotSupportedDialog()
    }

    /**
     * This shows the not-available dialog on a MainActivity host; it is used for ShowPlayerError
     * and when the IP location is not allowed.
     */
    private fun showLoginPrompt() {
        (activity as? MainActivity)?.showNotAvailableDialog()
    }

    companion object {
        private const val TAG = "SubscribePlanFragmentV2"
        /**
         * This value is passed as the list type to showCatalogList when a catalog item is clicked.
         */
        private const val LIST_TYPE_CATALOG = 8
        /**
         * This is used as the index of a DefaultCatalogSection built for a single catalog page.
         */
        private const val NONE_OF_CATALOG = -1
        /**
         * This is the only result code onPlaybackResult acts on.
         */
        private const val RESULT_CODE_REFRESH_CONT_WATCH_MAIN_TAB = 1
        /**
         * These two codes are the results onIabResult tells apart.
         */
        private const val RESULT_CODE_IAB_SUCCEEDED = 256
        private const val RESULT_CODE_IAB_FAILED = 257
        /**
         * This is the extra key under which openContent puts the tab arguments for
         * FragmentContentActivityOld.
         */
        private const val KEY_FRAGMENT_ARGS = "fragment_arguments"
    }
}
