/*
 * Shows the detail screen for one live video: a parallax thumbnail with an optional promotion, a
 * header with title, tags, schedule and a key play button, and a list of description, cast and
 * related sections. Lifecycle hooks, the connectivity receiver and the subscription result all
 * send intentions to LiveDetailViewModel. observeViewModel feeds each emitted state to
 * handleState, which rebuilds the section lists and the header. onLoadUI then wraps those lists in
 * a PromotedSectionAdapter. The key button's look and click behaviour both follow the state's
 * SealedMarker, and the button views are looked up in bindDetails, so handleState calls it before
 * the two button methods.
 */
package com.lanretix.android.raltenia.fragment.contentDetail

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.WindowLayoutInfo
import api.request.BaseVideoRequest
import app.contentdetail.HiltInjectedFragment
import app.coroutine.debounce
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.UnlimitedLiveActivity
import com.lanretix.android.raltenia.adapter.browsedContent.EpisodeActionCallback
import com.lanretix.android.raltenia.adapter.sectionList.EmptyCheckSectionAdapter
import com.lanretix.android.raltenia.adapter.sectionList.PromotedSectionAdapter
import com.lanretix.android.raltenia.adapter.sectionList.ShareSectionAdapter
import com.lanretix.android.raltenia.customUI.AlphaForegroundColorSpan
import com.lanretix.android.raltenia.customUI.Level3Level4TagsView
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.viewmodel.LiveDetailViewModel
import com.brivalor.toolkit.KKService
import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Video
import app.connectivity.DialogFactory
import analytics.repro.ReproEventTracker
import extensions.collectFlowWhenStart
import extensions.isAlive
import extensions.isAttached
import fragment.extension.setupWindowInfoTracker
import app.content2.BitmapUtils
import app.content2.ReceiverRegistrar
import app.video.detail.SealedMarker
import app.content.ContentCollection
import app.content.PagedContentCollection
import app.content.SectionItemDetails
import app.raltenia.playback.Logger
import app.injection.RequireRentDialogFragment
import app.raltenia.playback.VideoDisplayUtils
import clicklisteners.PlaybackListener
import video.request.RecommendSectionsRequest
import screen.ScreenName
import app.scroll.setListBottomPadding
import app.prefs.SettingsPrefs
import app.analytics.AnalyticsTracker
import app.analytics.ItemAttributeMapper
import app.util.DeviceUtils
import app.util.NetworkUtils

class LiveVideoContainerDetailFragment : HiltInjectedFragment(), EpisodeActionCallback {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * only posts updateKeyButtonRunnable, and onPause removes that post.
     */
    private val handler: Handler = Handler()
    private var inflater: LayoutInflater? = null
    private var actionBar: ActionBar? = null
    /**
     * Built once in onCreate from the action bar colour; setActionBarTitle installs it on the
     * action bar and sets it fully opaque.
     */
    private var actionBarDrawable: ColorDrawable? = null

    /**
     * headerView and parallaxView are set by the two create methods during onCreateView. The
     * button, label, description and tag fields below are looked up inside headerView again on
     * every bindDetails call.
     */
    private var headerView: LinearLayout? = null
    private var parallaxView: LinearLayout? = null
    private var keyButtonLayout: ConstraintLayout? = null
    private var actionButtonIcon: ImageView? = null
    private var actionButtonLabel: TextView? = null
    private var actionDescription: TextView? = null
    private var tagsView: Level3Level4TagsView? = null

    private val viewModel: LiveDetailViewModel by viewModels()

    /**
     * Each id is read from the arguments on first use. A missing key or a missing bundle gives -1,
     * and that value still goes into requests and analytics.
     */
    private val videoId: Int by lazy { arguments?.getInt("video_id", -1) ?: -1 }
    private val seriesId: Int by lazy { arguments?.getInt("series_id", -1) ?: -1 }
    private val tabType: Int by lazy { arguments?.getInt("tab_type", -1) ?: -1 }
    /**
     * Used only in trackScreen; a missing argument falls back to the empty default.
     */
    private val liveTitle: String by lazy { arguments?.getString("live_title") ?: "" }
    private var emptyLabel: TextView? = null
    private var loadingLayout: FrameLayout? = null

    private var request: RecommendSectionsRequest? = null
    private var sectionAdapter: ShareSectionAdapter? = null
    /**
     * Holds the description and cast sections from buildDescriptionSections. onLoadUI appends
     * relatedSections to this same list before giving it to the adapter.
     */
    private var detailSections: ArrayList<Any>? = null
    /**
     * The flattened related items from buildDetailSections. The adapter gets them once inside
     * detailSections and once again as a separate argument.
     */
    private var relatedSections: ArrayList<Any>? = null

    /**
     * Kept in a field so the listener built on the last Playable click stays referenced after its
     * onClick returns.
     */
    private var playbackListener: PlaybackListener? = null

    /**
     * Registered in a property initializer because registerForActivityResult has to be called
     * before the fragment is created. Only the SubscriptionRequired click listener launches it.
     */
    private val subscribeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Result code 256 is the branch logged as success. After the liveness checks it
                // refreshes the user state with the loaded video and sections, or requests a full
                // reload when no video is loaded yet.
                256 -> {
                    Logger.info(TAG, "IAB Subscription succeeds.")
                    val activity = activity ?: return@registerForActivityResult
                    if (!activity.isAlive()) return@registerForActivityResult
                    if (!isAttached()) return@registerForActivityResult

                    val video = (viewModel.state.value as? LiveDetailViewModel.State.ContentState)?.video

                    if (video != null) {
                        // The state is read a second time here. If the video is present but the
                        // sections are not, no intention is sent at all.
                        val sections = (viewModel.state.value as? LiveDetailViewModel.State.ContentState)?.sections
                        if (sections != null) {
                            viewModel.sendIntention(
                                LiveDetailViewModel.Intention.UpdateUsersMeIntention(
                                    video = video,
                                    sections = sections,
                                    context = activity,
                                    homeActivityClass = Bootstrap::class.java
                                )
                            )
                        }
                    } else {
                        viewModel.sendIntention(LiveDetailViewModel.Intention.ReloadIntention)
                    }
                }
                257 -> {
                    Logger.info(TAG, "IAB Subscription failed.")
                }
                else -> {
                    // Any code other than 256 or 257, including a plain cancel, only logs a
                    // warning.
                    Logger.logWarning(TAG, "Unknown result code: ${result.resultCode}")
                }
            }
        }

    /**
     * Registered in onResume and unregistered in onPause, so it only handles connectivity
     * broadcasts while the fragment is resumed. Each broadcast builds a fresh
     * RecommendSectionsRequest for videoId and passes the connected flag to the view model, which
     * decides what to fetch.
     */
    private val networkConnectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connected = NetworkUtils.isNetworkConnected(context)
            val activity = this@LiveVideoContainerDetailFragment.activity ?: return
            if (!activity.isAlive()) return
            if (!isAttached()) return

            val request = RecommendSectionsRequest(
                BaseVideoRequest.urlResolver.url,
                videoId,
                true
            )

            viewModel.sendIntention(
                LiveDetailViewModel.Intention.ConnectionChangedIntention(
                    isConnected = connected,
                    videoId = videoId,
                    context = activity,
                    homeActivityClass = Bootstrap::class.java,
                    recommendSectionRequest = request
                )
            )
        }
    }

    /**
     * Posted by updateActionButton for a live that has not started yet. It asks the view model to
     * recompute the key button once the publish start time is reached.
     */
    private val updateKeyButtonRunnable = Runnable {
        viewModel.sendIntention(LiveDetailViewModel.Intention.UpdateLiveKeyButtonIntention)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        actionBarDrawable = ColorDrawable(
            ContextCompat.getColor(requireContext(), R.color.background_action_bar)
        )
        // Sends the same bundle under two result keys, so a listener registered on either key in
        // the parent fragment manager receives freemiumReloadBundleKey set to true.
        notifyParentFragments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the framework attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_content_detail, container, false)
        this.inflater = inflater

        initView(view)

        emptyLabel = view.findViewById(R.id.label_empty_content)
        loadingLayout = view.findViewById(R.id.layout_loading)
        loadingLayout?.setBackgroundResource(R.color.background_default)

        // Each builder returns a one-element list and also stores its root view in a field. The
        // parallax root goes into kkListView's parallaxed header slot, and the header root is
        // added after it as a plain header view.
        val parallaxViews = createParallaxViews(inflater)
        val headerViews = createHeaderViews(inflater)

        if (isNotEmpty(parallaxViews) || isNotEmpty(headerViews)) {
            parallaxViews.forEach { view -> kkListView.addParallaxedHeaderView(view) }
            headerViews.forEach { view -> kkListView.addHeaderView(view) }
        }

        val activity = activity as? AppCompatActivity
        actionBar = activity?.supportActionBar
        // A loading placeholder title. setActionBarTitle replaces it with the video name when the
        // first ContentState arrives.
        actionBar?.title = getString(R.string.content_detail_load_data)

        kkListView.divider = null

        return view
    }

    /**
     * The display width can change, so the thumbnail height is recomputed from the new width. When
     * no content is loaded yet, a reload is requested instead.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        val video = contentState?.video
        if (video != null) {
            loadThumbnail(video)
        } else {
            viewModel.sendIntention(LiveDetailViewModel.Intention.ReloadIntention)
        }
    }

    /**
     * Fold and window layout changes reach this method through onNewEvent. They get the same
     * handling as a configuration change.
     */
    override fun onWindowLayoutChanged(info: WindowLayoutInfo) {
        super.onWindowLayoutChanged(info)
        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        val video = contentState?.video
        if (video != null) {
            loadThumbnail(video)
        } else {
            viewModel.sendIntention(LiveDetailViewModel.Intention.ReloadIntention)
        }
    }

    /**
     * Returns without starting a fetch when the activity is gone or the fragment is detached.
     * Otherwise it builds the recommend-sections request for videoId and asks the view model to
     * fetch the live video together with it.
     */
    override fun onLoadData() {
        val context = activity ?: return
        if (!context.isAlive()) return
        if (!isAttached()) return

        val request = RecommendSectionsRequest(
            BaseVideoRequest.urlResolver.url,
            videoId,
            true
        )

        viewModel.sendIntention(
            LiveDetailViewModel.Intention.FetchLiveVideoIntention(
                videoId = videoId,
                context = context,
                homeActivityClass = Bootstrap::class.java,
                recommendSectionRequest = request
            )
        )
    }

    /**
     * With a ContentState, this builds or refreshes the section adapter, toggles the empty label,
     * then resizes and loads the thumbnail. Without one, it only requests a reload.
     */
    override fun onLoadUI() {
        val context = context ?: return
        if (!isAttached()) return

        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        val video = contentState?.video
        if (video != null) {
            if (kkListView != null) {
                kkListView.setListBottomPadding()
            }
            // The adapter is built once for each new content state. Later calls just notify it, so
            // changes to the lists after this point reach it only through notifyDataSetChanged.
            if (sectionAdapter == null) {
                loadingLayout?.visibility = View.GONE
                // If handleState has not filled both lists yet, the method returns here with the
                // loading layout already hidden and no adapter set. The next call tries the build
                // again.
                val details = detailSections ?: return
                val relateds = relatedSections ?: return

                // This mutates detailSections in place. For example, one description, one cast
                // section and three related items give the adapter a five-entry list, while
                // relateds still holds three. handleState rebuilds both lists before clearing the
                // adapter, so the append happens once for each content state.
                details.addAll(relateds)

                kkListView.setDivider(ContextCompat.getDrawable(context, R.drawable.padding_divider))

                sectionAdapter = PromotedSectionAdapter(
                    details,
                    activity,
                    this,
                    -1,
                    tabType,
                    relateds,
                    this
                )
            }
            sectionAdapter?.notifyDataSetChanged()
            // The check is true both when the adapter is null and when it reports empty. The empty
            // label shows in either case, and the adapter is attached to the list only when it has
            // items.
            if (sectionAdapter?.isEmpty != false) {
                emptyLabel?.visibility = View.VISIBLE
                emptyLabel?.text = getString(R.string.no_related_content)
                loadingLayout?.visibility = View.GONE
            } else {
                emptyLabel?.visibility = View.GONE
                loadingLayout?.visibility = View.GONE
                kkListView.adapter = sectionAdapter
            }
            super.onLoadUI()
            loadThumbnail(video)
        } else {
            viewModel.sendIntention(LiveDetailViewModel.Intention.ReloadIntention)
        }
    }

    /**
     * The base reload runs first, then any stored request is cancelled.
     */
    override fun reload() {
        super.reload()
        cancelRequest()
    }

    /**
     * Returns the loaded video's name, or an empty string while the state is not a ContentState.
     */
    fun getTitle(): String {
        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        return contentState?.video?.name.orEmpty()
    }

    /**
     * Returns null until a ContentState has been emitted.
     */
    fun currentVideo(): Video? {
        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        return contentState?.video
    }

    /**
     * Reverses onResume: it drops a pending key-button refresh and unregisters the connectivity
     * receiver. requireActivity throws if the fragment has no activity at this point.
     */
    override fun onPause() {
        cancelRequest()
        handler.removeCallbacks(updateKeyButtonRunnable)
        requireActivity().unregisterReceiver(networkConnectionReceiver)
        super.onPause()
    }

    /**
     * A reload is triggered here only when an adapter already exists, that is, after content has
     * been shown once. The receiver is registered before super.onResume runs.
     */
    override fun onResume() {
        trackScreen()
        if (sectionAdapter != null) {
            reload()
        }
        val connectionFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        activity?.let { ReceiverRegistrar.registerReceiverCompat(it, networkConnectionReceiver, connectionFilter) }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // State and event collection start before the window tracker is set up. The tracker turns
        // each layout change into a ChangeWindowLayoutIntention.
        observeViewModel()
        setupWindowInfoTracker { info ->
            viewModel.sendIntention(LiveDetailViewModel.Intention.ChangeWindowLayoutIntention(info))
        }
    }

    /**
     * Only WindowLayoutInfoChangedAction is acted on; every other event is just logged.
     */
    private fun onNewEvent(event: LiveDetailViewModel.WindowLayoutAction) {
        Logger.info(TAG, "onNewEvent: $event")
        when (event) {
            is LiveDetailViewModel.WindowLayoutAction.WindowLayoutInfoChangedAction -> {
                onWindowLayoutChanged(event.info)
            }
            else -> {}
        }
    }

    /**
     * EpisodeActionCallback hook that opens the login page whenever an activity is available.
     */
    override fun onActionRequired() {
        val context = activity
        context?.let { activity ->
            activity.startActivity(Intent(activity, LoginPageActivity::class.java))
        }
    }

    /**
     * For ContentState, the adapter is cleared first so the next onLoadUI builds a new one over
     * the fresh lists. bindDetails must run before updateActionButton and bindActionButtonClick
     * because it assigns the button views those two use. ErrorState shows the error before marking
     * the fetch as failed.
     */
    private fun handleState(state: LiveDetailViewModel.State) {
        when (state) {
            is LiveDetailViewModel.State.ContentState -> {
                sectionAdapter = null
                buildDescriptionSections(state.video)
                buildDetailSections(state.sections)
                finishFetchData()
                setActionBarTitle(state.video.name)
                bindDetails(state.video)
                updateActionButton(state.marker, state.video)
                bindActionButtonClick(state.marker, state.video)
            }
            is LiveDetailViewModel.State.EmptyState -> {
                startFetchData()
            }
            is LiveDetailViewModel.State.ErrorState -> {
                handleError(state.code)
                fetchDataFailed()
            }
            else -> {}
        }
    }

    private fun updateActionButton(marker: SealedMarker, video: LiveVideo) {
        val activity = activity ?: return
        if (!activity.isAlive()) return

        val context = context ?: return
        if (!isAttached()) return

        // On tablets only, the label uses the larger dimension, applied in raw pixels.
        if (DeviceUtils.isTabletDevice()) {
            actionButtonLabel?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_main_action_bigger_button).toFloat()
            )
        }

        when (marker) {
            // The background resource set here is then replaced by applyDisabledButtonBackground's
            // translucent copy, so these two calls must stay in this order.
            SealedMarker.NotStarted -> {
                actionDescription?.setVisibility(View.GONE)
                tintPlayIcon(context, R.color.text_key_button_title_enabled)
                keyButtonLayout?.setBackgroundResource(R.drawable.background_action_button_unlimited)
                applyDisabledButtonBackground()
                keyButtonLayout?.setEnabled(false)
                actionButtonLabel?.setText(getText(R.string.action_button_play))
                // Refresh the key button once the live starts
                handler.postDelayed(
                    updateKeyButtonRunnable,
                    video.getPublishStart() - System.currentTimeMillis()
                )
            }

            // All six markers share the enabled play look; bindActionButtonClick decides what a
            // click does for each one.
            SealedMarker.DeviceAction,
            SealedMarker.UnlimitedLive,
            SealedMarker.SubscriptionRequired,
            SealedMarker.RentRequired,
            SealedMarker.PurchaseRequired,
            SealedMarker.Playable -> {
                actionDescription?.setVisibility(View.GONE)
                tintPlayIcon(context, R.color.text_key_button_title_enabled)
                keyButtonLayout?.setBackgroundResource(R.drawable.background_action_button_unlimited)
                keyButtonLayout?.setEnabled(true)
                actionButtonLabel?.setText(getText(R.string.action_button_play))
            }

            // Ended is the only case that recolours the label and shows the description, here with
            // the already-ended text.
            SealedMarker.Ended -> {
                tintPlayIcon(context, R.color.text_key_button_disabled)
                keyButtonLayout?.setBackgroundResource(R.drawable.background_action_button_unavailable)
                keyButtonLayout?.setEnabled(false)
                actionButtonLabel?.setTextColor(ContextCompat.getColor(context, R.color.text_key_button_disabled))
                actionButtonLabel?.setText(getText(R.string.action_button_play))
                actionDescription?.setVisibility(View.VISIBLE)
                actionDescription?.setTextColor(ContextCompat.getColor(context, R.color.text_key_button_disabled))
                actionDescription?.setText(R.string.live_already_ended)
            }

            else -> {}
        }
    }

    /**
     * The state flow drives handleState, and the event flow drives onNewEvent.
     */
    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state) { state ->
            handleState(state)
        }
        collectFlowWhenStart(viewModel.eventFlow) { event ->
            onNewEvent(event)
        }
    }

    /**
     * Returns null when the fragment has no context. Otherwise it returns a full-width divider
     * whose height comes from the section divider dimension.
     */
    private fun createDividerView(): View? {
        val context = context ?: return null
        return View(context).apply {
            setBackgroundResource(R.drawable.padding_divider)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this@LiveVideoContainerDetailFragment.resources.getDimensionPixelOffset(R.dimen.height_section_divider)
            )
        }
    }

    @SuppressLint("InflateParams")
    fun createHeaderViews(inflater: LayoutInflater): ArrayList<View> {
        val headerViews = ArrayList<View>()
        headerView = inflater.inflate(R.layout.view_live_video_container_detail_header, null) as LinearLayout
        headerView?.addView(createDividerView(), headerView?.childCount ?: 0)
        headerViews.add(headerView!!)
        return headerViews
    }

    @SuppressLint("InflateParams")
    fun createParallaxViews(inflater: LayoutInflater): ArrayList<View> {
        val parallaxViews = ArrayList<View>()
        parallaxView = inflater.inflate(R.layout.view_live_video_container_detail_parallex, null) as LinearLayout
        parallaxViews.add(parallaxView!!)
        return parallaxViews
    }

    /**
     * Does nothing for a null title. Otherwise it wraps the whole title in an
     * AlphaForegroundColorSpan at full alpha and sets the action bar drawable to 255, the top of
     * Drawable's 0 to 255 alpha range.
     */
    private fun setActionBarTitle(title: String?) {
        val context = context ?: return
        if (!isAttached()) return

        val activity = activity ?: return
        if (!activity.isAlive()) return

        if (title != null) {
            val spannableString = SpannableString(title)
            val span = AlphaForegroundColorSpan(ContextCompat.getColor(context, R.color.text_header))
            val activity = activity as? AppCompatActivity
            actionBar = activity?.supportActionBar

            actionBarDrawable?.let { drawable ->
                actionBar?.setBackgroundDrawable(drawable)
            }

            span.alpha = 1f
            spannableString.setSpan(span, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            actionBar?.title = spannableString
            actionBarDrawable?.alpha = 255
        }
    }

    @SuppressLint("InflateParams")
    private fun bindDetails(video: LiveVideo) {
        val context = context ?: return
        if (!isAttached()) return

        if (video.copyright.isNotEmpty() && kkListView.footerViewsCount == 0) {
            val copyrightView = inflater!!.inflate(R.layout.view_copyright, null)
            val textViewCopyrightInfo = copyrightView.findViewById<TextView>(R.id.label_provider_info)!!
            textViewCopyrightInfo.text = video.copyright
            kkListView.addFooterView(copyrightView)
        }

        // These lookups reassign the button fields on every bind, which the marker methods called
        // after this one rely on.
        val title = headerView?.findViewById<TextView>(R.id.video_title)
        keyButtonLayout = headerView?.findViewById(R.id.layout_key_button)
        actionButtonIcon = keyButtonLayout?.findViewById(R.id.view_action_button)
        actionButtonLabel = keyButtonLayout?.findViewById(R.id.label_action_button)
        actionDescription = headerView?.findViewById(R.id.label_action_description)
        tagsView = headerView?.findViewById(R.id.tag_list)
        val labelMetadata = headerView?.findViewById<TextView>(R.id.label_metadata)

        title?.isSelected = true
        title?.text = video.name
        tagsView?.setLiveTag(true)
        // The primary and secondary masks are taken at TERTIARY level and combined with a bitwise
        // or, so a flag set in either mask is shown.
        val expectedLevel = ItemAttributeMapper.Level.TERTIARY
        val secondMask = ItemAttributeMapper.getSecondaryMask(video, expectedLevel)
        val firstMask = ItemAttributeMapper.getPrimaryMask(video, expectedLevel)
        tagsView?.setTags(firstMask or secondMask)
        labelMetadata?.text = VideoDisplayUtils.formatLiveSchedule(context, video)
    }

    /**
     * Each section is added only when its content is non-empty. For example, an empty description
     * and two artists give a one-entry list holding the cast section. Each call replaces
     * detailSections.
     */
    private fun buildDescriptionSections(video: LiveVideo) {
        val sections = ArrayList<Any>()
        PagedContentCollection().apply {
            title = getString(R.string.description)
            requestType = 3
            if (video.description.isNotEmpty()) {
                data = video.description
                sections.add(this)
            }
        }
        PagedContentCollection().apply {
            title = getString(R.string.title_cast_and_crew)
            requestType = 4
            data = video.artists
            if (video.artists.isNotEmpty()) {
                sections.add(this)
            }
        }
        detailSections = sections
    }

    /**
     * Flattens two levels into one. For example, an outer section titled "A" holding one empty and
     * one filled collection yields a single SectionItemDetails, with the filled collection's title
     * and the subtitle "A".
     */
    private fun buildDetailSections(sections: ArrayList<Any>) {
        val relatedSections = ArrayList<Any>()
        for (item in sections) {
            // Every entry must be a PagedContentCollection, or this cast throws
            // ClassCastException. Inner items that are not a ContentCollection are skipped, and so
            // are items EmptyCheckSectionAdapter reports as empty.
            val pagedSection = item as PagedContentCollection
            val items = pagedSection.data
            if (items is ArrayList<*>) {
                for (section in items) {
                    if (section !is ContentCollection) continue
                    if (!EmptyCheckSectionAdapter.isEmptyOrNoData(section)) {
                        val sectionItem = SectionItemDetails().apply {
                            title = section.title
                            // Each copied item takes its subtitle from the enclosing section's title.
                            subtitle = pagedSection.title
                            requestType = 5
                            data = section.data
                            url = section.url
                        }
                        relatedSections.add(sectionItem)
                    }
                }
            }
        }
        this.relatedSections = relatedSections
    }

    /**
     * Each marker listed below either installs its own debounced listener or clears the listener.
     * A marker that reaches the else branch leaves the previous listener in place.
     */
    private fun bindActionButtonClick(marker: SealedMarker, video: LiveVideo) {
        when (marker) {
            SealedMarker.Ended -> {
                keyButtonLayout?.setOnClickListener(null)
            }

            SealedMarker.DeviceAction -> {
                val listener = debounce<View?>(scope = lifecycleScope) {
                    val context = context ?: return@debounce
                    if (!isAttached()) return@debounce
                    DeviceUtils.startLoginPage(context)
                }
                keyButtonLayout?.setOnClickListener(listener)
            }

            SealedMarker.Playable -> {
                val listener = debounce<View?>(scope = lifecycleScope) {
                    // Both tracking calls run before the activity check, so a click is recorded
                    // even when playback cannot start.
                    ReproEventTracker.trackPlayButton(video, actionButtonLabel?.text.toString())
                    AnalyticsTracker.trackAction(activity, this, "click_play_button", actionButtonLabel?.text.toString(), video, AnalyticsTracker.buildTabVariables(tabType))
                    val activity = activity ?: return@debounce
                    if (!activity.isAlive()) return@debounce
                    // A new PlaybackListener is built on every click, with batch queries on. Its
                    // intentDecorator copies the saved maximum streaming quality into the current
                    // streaming quality setting.
                    playbackListener = PlaybackListener(
                        activity,
                        video,
                        seriesId,
                        tabType,
                        false
                    ).apply {
                        useBatchQuery = true
                        intentDecorator = {
                            SettingsPrefs.getInstance()
                                .setCurrentStreamingQuality(SettingsPrefs.getInstance().maxStreamingQuality)
                        }
                    }
                    playbackListener?.onClick(it)
                }
                keyButtonLayout?.setOnClickListener(listener)
            }

            SealedMarker.UnlimitedLive -> {
                val listener = debounce<View?>(scope = lifecycleScope) {
                    ReproEventTracker.trackPlayButton(video, actionButtonLabel?.text.toString())
                    AnalyticsTracker.trackAction(activity, this, "click_play_button", actionButtonLabel?.text.toString(), video, AnalyticsTracker.buildTabVariables(tabType))
                    val activity = activity ?: return@debounce
                    if (!activity.isAlive()) return@debounce
                    val intent = Intent(activity, UnlimitedLiveActivity::class.java)
                    // The activity receives the paid live URL under the UnlimitedLiveID key.
                    intent.putExtra("UnlimitedLiveID", video.getPaidLiveUrl())
                    startActivity(intent)
                }
                keyButtonLayout?.setOnClickListener(listener)
            }

            SealedMarker.NotStarted -> {
                keyButtonLayout?.setOnClickListener(null)
            }

            SealedMarker.PurchaseRequired, SealedMarker.RentRequired -> {
                val listener = debounce<View?>(scope = lifecycleScope) {
                    // Purchase and rent share one dialog, with RequireRentOnWebsite set to false.
                    val dialog = RequireRentDialogFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("RequireRentOnWebsite", false)
                        }
                    }
                    dialog.show(childFragmentManager, null)
                }
                keyButtonLayout?.setOnClickListener(listener)
            }

            SealedMarker.SubscriptionRequired -> {
                // The outcome comes back through the subscribeLauncher callback, not through this
                // listener.
                val listener = debounce<View?>(scope = lifecycleScope) {
                    Logger.info(TAG, "Launch IAB Subscription.")
                    val iabIntent = Intent().apply {
                        setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
                    }
                    subscribeLauncher.launch(iabIntent)
                }
                keyButtonLayout?.setOnClickListener(listener)
            }

            else -> {}
        }
    }

    /**
     * Relies on hasPromotion meaning promotionInfo is non-null, because of the !! dereferences. A
     * click queues an external-website dialog for the promotion link with the dialog notification
     * manager.
     */
    private fun bindPromotion(video: LiveVideo) {
        val activity = activity ?: return
        if (!activity.isAlive()) return
        // When the video has no promotion, the promotion layout is left exactly as the layout inflated it.
        if (video.hasPromotion()) {
            val layout = parallaxView?.findViewById<View>(R.id.layout_promoting)
            val label = layout?.findViewById<TextView>(R.id.text_promoting)
            val logo = layout?.findViewById<ImageView>(R.id.logo_poromoting)

            layout?.visibility = View.VISIBLE
            label?.text = video.promotionInfo!!.text
            val url = video.promotionInfo!!.imageUrl
            BitmapUtils.loadImageInto(url, R.drawable.img_person_placeholder, logo)
            layout?.setOnClickListener { KKService.getDialogNotificationManager().addDialog(
                DialogFactory.createGotoExternalWebsiteDialog(activity, video.promotionInfo!!.link)
            ) }
        }
    }

    /**
     * Sizes the thumbnail to the display width minus the list's horizontal padding, keeping the
     * image's aspect ratio. It then loads the high-quality URL and rebinds the promotion, so the
     * promotion is refreshed every time the thumbnail is.
     */
    private fun loadThumbnail(video: LiveVideo) {
        val activity = activity ?: return
        if (!activity.isAlive()) return

        val imageView = parallaxView?.findViewById<ImageView>(R.id.view_thumbnail)
        val thumbnailUrl = video.imageUrlHelper.getHighQualityUrl()
        val image = video.imageUrlHelper.highQualityImage
        val view = view
        if (view != null && imageView != null) {
            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)
            // The cast requires the thumbnail's parent to be a RelativeLayout; any other parent
            // throws ClassCastException.
            val params = imageView.layoutParams as RelativeLayout.LayoutParams
            val listview = view.findViewById<View>(R.id.listview)!!
            val padding = listview.paddingLeft + listview.paddingRight
            // Integer arithmetic multiplies before dividing so the fraction isn't truncated early.
            // For example, a width of 1080 with 40 px of list padding and an image of 1280 x 720
            // gives (1080 - 40) * 9 / 16 = 585.
            params.height = (size.x - padding) * image.height / image.width
            imageView.layoutParams = params
            // Passing 0 for both specs measures the view with UNSPECIFIED constraints.
            imageView.measure(0, 0)
        }
        BitmapUtils.loadImageInto(thumbnailUrl, view = imageView)
        bindPromotion(video)
    }

    private fun isNotEmpty(views: ArrayList<View>?): Boolean {
        return (views != null && !views.isEmpty())
    }

    /**
     * Applies the same unlimited background with its alpha taken from an integer resource on
     * Drawable's 0 to 255 scale.
     */
    private fun applyDisabledButtonBackground() {
        val context = context ?: return
        if (!isAttached()) return
        val drawable = ContextCompat.getDrawable(
            context,
            R.drawable.background_action_button_unlimited
        )

        if (drawable != null) {
            drawable.alpha = resources.getInteger(R.integer.disabled_action_button_opacity)
            keyButtonLayout?.background = drawable
        }
    }

    /**
     * mutate() gives this view its own drawable state, so the tint does not change other users of
     * the same icon resource.
     */
    private fun tintPlayIcon(context: Context, colorId: Int) {
        if (!isAttached()) return
        val iconView = actionButtonIcon ?: return
        val drawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_detail_play_button_white
        )?.mutate()
        drawable?.setTint(
            ContextCompat.getColor(context, colorId)
        )
        iconView.setImageDrawable(drawable)
    }

    /**
     * Code -102 shows the expired-item text with error visibility left off. Every other code turns
     * error visibility on and shows the generic text.
     */
    private fun handleError(code: Int) {
        setErrorVisible(false)
        if (code == -102) {
            setErrorText(getString(R.string.this_item_has_already_expired))
        } else {
            setErrorVisible(true)
            setErrorText(getString(R.string.empty_or_error))
        }
    }

    /**
     * videoId is sent as a string, so a missing argument is reported as "-1".
     */
    private fun trackScreen() {
        AnalyticsTracker.trackScreen(
            screenType = ScreenName.ITEM_DETAIL,
            moreVariableMap = AnalyticsTracker.buildLiveVariables(tabType, videoId.toString(), liveTitle)
        )
    }

    private fun cancelRequest() {
        request?.cancel()
    }

    private fun notifyParentFragments() {
        val resultBundle = Bundle().apply {
            putBoolean("freemiumReloadBundleKey", true)
        }
        parentFragmentManager.setFragmentResult("liveVideoDetailToFreemiumKey", resultBundle)
        parentFragmentManager.setFragmentResult("liveVideoDetailToSeeMoreKey", resultBundle)
    }

    companion object {
        private const val TAG = "LiveVideoContainerDetailFragment"
    }

    /**
     * Gives the same value as getTitle: the video name, or an empty string before content loads.
     */
    override fun getScreenTitle(): String {
        val contentState = viewModel.state.value as? LiveDetailViewModel.State.ContentState
        val video = contentState?.video
        return video?.name.orEmpty()
    }
}
