/*
 * Shows a paged grid of items loaded from a URL taken from the fragment arguments; rows can be
 * played, or selected in an edit mode and removed in a batch. Adapter callbacks become intentions
 * sent to SeeMoreViewModel. The view model answers through two flows, both collected from
 * onViewCreated. The state flow toggles loading and reports batch-delete outcomes to the adapter.
 * The event flow is turned into player launches, dialogs on MainActivity, or the subscription
 * screen. A successful subscription, a playback result of RESULT_FROM_VIDEO_BEACON and a
 * successful delete each set tabSwitchPending on the host, but only when the host is a
 * MainActivity.
 */
package com.lanretix.android.raltenia.feature.toppage.presentation.seemore

import app.analytics.AnalyticsTracker
import app.analytics.VideoPlayerNavigation
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.api.request.TokenRequest
import app.browse2.SelectableGridFragment
import app.browse.SeeMoreAdapter
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseAdapterContract
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.viewmodel.VideoDetailViewModel
import com.brivalor.toolkit.app.KKFragment
import com.brivalor.video.library.objects.content.Video
import app.dialog2.showAgeRestrictionDialog
import app.dialog2.showCannotRentByGoogleIdDialog
import app.dialog2.show4kHdrNotSupportedDialog
import app.dialog2.showPpvWarningDialog
import app.dialog2.showNotAvailableDialog
import extensions.collectFlowWhenStart
import fragment.extension.getSectionType
import app.raltenia.playback.Logger
import app.injection.RequireRentDialogFragment
import api.request.ContentListRequest
import api.request.ItemsRequest
import api.request.PagedListRequest
import screen.ScreenName
import app.video.detail.LocalizedText
import jf.GoogleAnalyticsTracker
import app.util2.tagOf

class SeeMoreFragment : SelectableGridFragment() {

    /**
     * The activity's default factory builds it, but viewModels keeps this fragment as the store
     * owner, so the instance is scoped to and cleared with the fragment.
     */
    private val seeMoreViewModel: SeeMoreViewModel by viewModels { requireActivity().defaultViewModelProviderFactory }

    /**
     * Read once on first use. A missing arguments bundle or a missing key both give -1, which then
     * flows into the adapter, the player launch and ClickPlayButton.
     */
    private val tabType: Int by lazy { arguments?.getInt("tab_type", -1) ?: -1 }

    /**
     * Recomputed by getSectionType() on every read rather than cached.
     */
    private val sectionType: SectionType
        get() = getSectionType()

    /**
     * Activity result launchers must be registered before the fragment is created, which is why
     * both are property initializers rather than set up in a lifecycle callback.
     */
    private val playbackResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handlePlaybackResult(result) }

    private val subscriptionResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleSubscriptionResult(result) }

    /**
     * Besides logging, flags the host to switch tabs; under a host that is not MainActivity only
     * the log happens.
     */
    private fun handordSubscriptionSuccess() {
        Logger.v(tagOf(this), "IAB Subscription succeeds.")
        (activity as? MainActivity)?.tabSwitchPending = true
    }

    private fun handordSubscriptionFail() {
        Logger.v(tagOf(this), "IAB Subscription failed.")
    }

    /**
     * Only the two IAB codes from the companion are handled. Any other code, including the
     * standard OK and cancel values, is only logged as a warning.
     */
    private fun handleSubscriptionResult(result: ActivityResult) {
        when (result.resultCode) {
            IAB_SUBSCRIPTION_SUCCESS -> handordSubscriptionSuccess()

            IAB_SUBSCRIPTION_FAIL -> handordSubscriptionFail()

            else -> Logger.w(tagOf(this), "Unknown result code: ${result.resultCode}")
        }
    }

    /**
     * Every result is logged, but only RESULT_FROM_VIDEO_BEACON marks the tab switch as pending;
     * other codes change nothing.
     */
    private fun handlePlaybackResult(result: ActivityResult) {
        Logger.v(tagOf(this), "playbackResultLauncher resultCode: ${result.resultCode}")
        if (result.resultCode == RESULT_FROM_VIDEO_BEACON) {
            (activity as? MainActivity)?.tabSwitchPending = true
        }
    }

    /**
     * Reports the screen view always under the continuous-watch see-all screen name. The opened
     * fragment's title argument is sent as the item group dimension, or empty text when absent.
     */
    override fun openFragment(activity: Activity?, fragment: KKFragment?) {
        val title = fragment?.arguments?.getString("title") ?: ""
        val currentScreen = ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE
        val dimensions = mutableMapOf<GoogleAnalyticsTracker.DimensionKey, String>().apply {
            put(GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_TITLE, title)
        }
        AnalyticsTracker.trackScreen(currentScreen, activity, fragment, dimensions)
    }

    private fun observeViewModel() {
        collectFlowWhenStart(seeMoreViewModel.state, ::onStateUpdate)
        collectFlowWhenStart(seeMoreViewModel.eventFlow, ::onEvent)
    }

    private fun onEvent(event: SeeMoreViewModel.SideEffect) {
        Logger.v(tagOf(this), "[onEvent] event: $event")
        when (event) {
            is SeeMoreViewModel.SideEffect.Playback -> {
                // Passes playbackResultLauncher, so the player's result comes back to
                // handlePlaybackResult. The tab type is the value read from arguments, possibly
                // -1.
                VideoPlayerNavigation.playFromFragment(
                    fragment = this,
                    launcher = playbackResultLauncher,
                    video = event.video,
                    seriesId = event.seriesId,
                    originalTabType = tabType,
                    actionTitle = event.actionTitle,
                    source = VideoDetailViewModel.Source.VIDEO,
                    trackAnalytics = false
                )
            }

            is SeeMoreViewModel.SideEffect.RequireActionOnWebsite -> {
                // The dialog receives the event's requestRent flag under the RequireRentOnWebsite
                // key and is shown on the child fragment manager without a tag.
                RequireRentDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("RequireRentOnWebsite", event.requestRent)
                    }
                }.show(
                    childFragmentManager,
                    null
                )
            }

            is SeeMoreViewModel.SideEffect.ShowNoAction -> {
                // An explicit intent with no extras; its outcome reaches handleSubscriptionResult
                // through the launcher.
                val intent = Intent().apply {
                    setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
                }
                subscriptionResultLauncher.launch(intent)
            }

            is SeeMoreViewModel.SideEffect.Login -> {
                VideoPlayerNavigation.startFragmentPlayback(
                    this, event.video, event.actionTitle
                )
            }

            is SeeMoreViewModel.SideEffect.ShowPPVWarningDialog -> {
                // Opens the PPV warning dialog on MainActivity with the event's video and action
                // title; under another host nothing is shown.
                showVideoOptions(event.video, event.actionTitle)
            }

            is SeeMoreViewModel.SideEffect.ShowUnavailable -> showCancelDialog()
            is SeeMoreViewModel.SideEffect.ShowUnsupported -> showConfirmDialog()
            is SeeMoreViewModel.SideEffect.ShowIpRestricted -> showRemoveDialog()

            is SeeMoreViewModel.SideEffect.ShowEmpty -> {
                (activity as? MainActivity)?.let { ma ->
                    ma.showAgeRestrictionDialog()
                }
            }
        }
    }

    private fun onStateUpdate(state: SeeMoreViewModel.State) {
        Logger.v(tagOf(this), "[onStateUpdate] state: $state")
        // Idle and Busy only toggle the loading indicator; Result and Error also hide it before
        // handling their payload.
        when (state) {
            SeeMoreViewModel.State.Idle -> setLoadingVisible(false)
            SeeMoreViewModel.State.Busy -> setLoadingVisible(true)

            is SeeMoreViewModel.State.Result -> {
                setLoadingVisible(false)
                // On success, marks the tab switch pending and tells the adapter to finish the
                // batch; on failure, only tells the adapter. Both calls are skipped if the adapter
                // is not a SeeMoreAdapter.
                if (state.isDeleteSucceed) {
                    (activity as? MainActivity)?.tabSwitchPending = true
                    (adapter as? SeeMoreAdapter)?.onBatchDeleteComplete()
                } else {
                    (adapter as? SeeMoreAdapter)?.onBatchDeleteError()
                }
            }

            is SeeMoreViewModel.State.Error -> {
                setLoadingVisible(false)
                // An error only hides loading and is logged; no dialog is shown.
                Logger.w(tagOf(this), "Error: ${state.exception}")
            }
        }
    }

    private fun showCancelDialog() {
        (activity as? MainActivity)?.showCannotRentByGoogleIdDialog()
    }

    private fun showRemoveDialog() {
        (activity as? MainActivity)?.showNotAvailableDialog()
    }

    private fun showConfirmDialog() {
        (activity as? MainActivity)?.show4kHdrNotSupportedDialog()
    }

    private fun showVideoOptions(video: Video, actionTitle: LocalizedText) {
        (activity as? MainActivity)?.showPpvWarningDialog(video, actionTitle)
    }

    /**
     * Returns null when the fragment has no arguments. Otherwise a missing content_url becomes
     * empty text through orEmpty, and the request uses the base class's current page with the
     * default page size.
     */
    override fun createContentLoader(): ContentListRequest? {
        return arguments?.let {
            val url = it.getString("content_url").orEmpty()
            ItemsRequest(url, page, PagedListRequest.getDefaultPerPage())
        }
    }

    /**
     * The adapter is handed the base class's item list and progress map plus two callbacks. The
     * first forwards the chosen season ids as one RemoveFromContinuousWatchList intention. The
     * second sends ClickPlayButton with the tapped item.
     */
    override fun createContentAdapter(): BrowseAdapterContract {
        return SeeMoreAdapter(
            getItems() as ArrayList<Any?>,
            activity,
            this,
            tabType,
            sectionType,
            videoProgressMap,
            { seasonIds ->
                seeMoreViewModel.sendIntention(
                    SeeMoreViewModel.Intention.RemoveFromContinuousWatchList(
                        seasonIds
                    )
                )
            },
            { item ->
                seeMoreViewModel.sendIntention(
                    SeeMoreViewModel.Intention.ClickPlayButton(item, tabType, isPlayable)
                )
            }
        )
    }

    /**
     * A getter, so each play click checks token presence at that moment rather than when the
     * adapter was built.
     */
    private val isPlayable: Boolean
        get() = !TokenRequest.isTokenMissing()

    override fun hasNext(): Boolean {
        // The edit mode is read before super.hasNext() leaves it, so the event name matches the mode
        // at the moment of the press.
        if (isActive()) {
            AnalyticsTracker.trackScreenAction(
                ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE,
                "click_cont_watch_cancel_edit_btn"
            )
        } else {
            AnalyticsTracker.trackScreenAction(
                ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE,
                "click_cont_watch_back_btn"
            )
        }

        return super.hasNext()
    }

    /**
     * Logged through the view model as a SendEventLog intention rather than tracked directly as in
     * hasNext.
     */
    override fun onEditExited() {
        seeMoreViewModel.sendIntention(
            SeeMoreViewModel.Intention.SendEventLog(
                "click_cont_watch_remove_popup_cancel_btn",
                ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE
            )
        )
    }

    /**
     * Like onEditExited, this only sends an event log intention and changes no state here.
     */
    override fun onEditEntered() {
        seeMoreViewModel.sendIntention(
            SeeMoreViewModel.Intention.SendEventLog(
                "click_cont_watch_remove_popup_ok_btn",
                ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE
            )
        )
    }

    /**
     * Only logs the edit and delete presses. The actual handling and the returned value come from
     * super, and every other item passes straight through.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit -> seeMoreViewModel.sendIntention(
                SeeMoreViewModel.Intention.SendEventLog(
                    "click_cont_watch_edit_btn",
                    ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE
                )
            )

            R.id.delete -> seeMoreViewModel.sendIntention(
                SeeMoreViewModel.Intention.SendEventLog(
                    "click_cont_watch_remove_btn",
                    ScreenName.CONTINUOUS_WATCH_SEE_ALL_PAGE
                )
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Observation starts after the base class has set up the view, so state and event handlers run
     * against an existing adapter and loading view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    companion object {
        /**
         * Result codes compared in handleSubscriptionResult and handlePlaybackResult; they must
         * match the codes the launched activities return.
         */
        private const val IAB_SUBSCRIPTION_SUCCESS = 256
        private const val IAB_SUBSCRIPTION_FAIL = 257
        private const val RESULT_FROM_VIDEO_BEACON = 1
    }
}
