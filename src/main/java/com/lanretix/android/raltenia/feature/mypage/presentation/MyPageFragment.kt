/*
 * Shows a personal page as a list of sections fed by MyPageViewModel, and turns the model's
 * one-off effects into navigation, dialogs and analytics calls. The fragment sends intentions to
 * the model: load, screen log, window-layout change and dialog choices. The model answers on two
 * flows: State, drawn by renderState, and Effect, routed by handleEvent. Data is reloaded on every
 * onResume, after the store-intent result and when the error message is tapped. The binding exists
 * only between onCreateView and onDestroyView, and every drawing path reads it through
 * requireBinding.
 */
package com.lanretix.android.raltenia.feature.mypage.presentation

import app.externalapps.AccountResult
import app.analytics.AnalyticsTracker
import app.analytics.FragmentNavigator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowLayoutInfo
import app.ui.binding.MyPageBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.MainActivity
import com.lanretix.android.raltenia.activity.SettingsActivity
import com.lanretix.android.raltenia.activity.SidebarActivityBase
import com.lanretix.android.raltenia.activity.coldstart.view.ColdStartActivity
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowFragment
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.feature.webview.WebViewActivity
import ui.dialog.DialogFragmentHelper
import app.connectivity.DialogFactory
import extensions.collectFlowWhenStart
import extensions.isAlive
import app.raltenia.playback.Logger
import app.login.LoginType
import mypage.BaseHiltFragment
import screen.ScreenName
import app.scroll.setRecyclerBottomPadding
import app.dialog2.showTelasaIdSettingChangedDialog
import app.util.DeviceUtils
import fragment.extension.setupWindowInfoTracker

class MyPageFragment : BaseHiltFragment() {

    /**
     * Nullable because the view can be destroyed while the fragment lives on; onDestroyView sets
     * it back to null, and any requireBinding read after that throws IllegalStateException through
     * checkNotNull.
     */
    private var binding: MyPageBinding? = null
    private val requireBinding: MyPageBinding
        get() = checkNotNull(binding)

    /**
     * Scoped to this fragment, so state survives configuration changes but is not shared with the
     * host activity.
     */
    private val viewModel: MyPageViewModel by viewModels(ownerProducer = { this })

    // Forwards vertical scroll deltas to the main activity while it is alive.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val activity = activity as? MainActivity ?: return
            if (!activity.isAlive()) return
            activity.handleScrollDelta(dy)
        }
    }

    /**
     * Registered as a field initializer so registration happens during fragment construction,
     * before the fragment is started; its result is only logged.
     */
    private val openIdSubscriptionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSubscribeResult(result)
        }

    /**
     * Whatever the result code, coming back through this launcher reloads the page via
     * onPlayStoreResult.
     */
    private val playStoreLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPlayStoreResult(result)
        }

    /**
     * Must run after the view exists, because both renderState and handleEvent read requireBinding
     * or touch views; onViewCreated calls it.
     */
    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state2, ::renderState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    /**
     * Builds the intent through DeviceUtils and starts it with playStoreLauncher, so returning
     * from it always triggers loadLayout.
     */
    private fun openLogin() {
        val intent = DeviceUtils.buildSubscriptionIntent(requireActivity())
        playStoreLauncher.launch(intent)
    }

    /**
     * With no attached activity, both the tracking call and the launch are skipped; the launch
     * uses the request code REQUEST_COLD_START.
     */
    private fun onColdStartClick() {
        Logger.log(TAG, "user cold start button is clicked.")
        activity?.let {
            AnalyticsTracker.trackAction(
                it, this, "click_usercoldstart",
                label = null, data = null,
            )
            val intent = ColdStartActivity.createIntent(requireActivity())
            startActivityForResult(intent, REQUEST_COLD_START)
        }
    }

    /**
     * Hides any earlier error view before asking for data, so a retry starts from a clean screen;
     * the "mypage" string is passed through to LoadData unchanged.
     */
    private fun loadLayout() {
        requireBinding.errorViewLayout.root.visibility = View.GONE
        viewModel.sendIntention(MyPageViewModel.Intention.LoadData("mypage"))
    }

    private fun openSettings() {
        activity?.startActivity(Intent(activity, SettingsActivity::class.java))
    }

    /**
     * Does nothing unless the host is MainActivity; the target fragment is passed by class name,
     * with the screen name in its argument bundle.
     */
    private fun openSubscribeHowTo() {
        val mainActivity = activity as? MainActivity ?: return
        val args = Bundle().apply {
            putString("ga_screen_name", ScreenName.MY_PAGE_HOW_TO_SUBSCRIBE_VIEW.screenName)
        }
        mainActivity.openFragmentContent(
            SubscriptionFlowFragment::class.java.name,
            args,
        )
    }

    /**
     * Picks the analytics screen name from the action type: UNSUBSCRIBE gives
     * MY_PAGE_UNSUBSCRIBE_LOGIN_WEBVIEW, and any type other than RESUME or UNSUBSCRIBE gives
     * UNKNOWN. The arguments go in as one nested bundle under "fragment_arguments", not as
     * top-level extras.
     */
    private fun openWebView(url: String, actionType: ApiInfo.ActionType) {
        val screenName = when (actionType) {
            ApiInfo.ActionType.RESUME -> ScreenName.MY_PAGE_RESUME_LOGIN_WEBVIEW
            ApiInfo.ActionType.UNSUBSCRIBE -> ScreenName.MY_PAGE_UNSUBSCRIBE_LOGIN_WEBVIEW
            else -> ScreenName.UNKNOWN
        }
        val intent = Intent(context, WebViewActivity::class.java)
        val args = Bundle().apply {
            putString("web_view_url", url)
            putBoolean("removeAllCookies", true)
            putString("ga_screen_name", screenName.screenName)
        }
        intent.putExtra("fragment_arguments", args)
        // If the fragment is detached, context is null and no activity starts.
        context?.startActivity(intent)
    }

    /**
     * Some effects go to handlers with unrelated names. NavigateToHelp shows the session-expired
     * dialog, NavigateToNotice shows the reminder whose callback sends UpdatePayment, and
     * NavigateToLogin shows the resume dialog. Refresh opens the unsubscribe page,
     * UpdatePaymentMethod runs openLogin and Dismiss runs openSubscription. Unlisted effects are
     * ignored.
     */
    private fun handleEvent(event: MyPageViewModel.Effect) {
        Logger.log(TAG, "onNewEvent: $event")
        when (event) {
            is MyPageViewModel.Effect.ColdStart -> onColdStartClick()
            is MyPageViewModel.Effect.NavigateToSectionDetail -> {
                val section = event.section
                // Each handled type logs a tracking event labelled by section.analyticsLabel and
                // then navigates. Every type except DOWNLOADS passes the section and the value 4
                // to FragmentNavigator, and unlisted types do nothing.
                when (section.type) {
                    SectionType.PLAY_HISTORY -> {
                        AnalyticsTracker.trackAction(
                            activity, this, "click_group_seemore",
                            label = section.analyticsLabel(requireContext()),
                            data = null,
                        )
                        FragmentNavigator.playHistory(
                            requireActivity(),
                            section,
                            4,
                        )
                    }
                    SectionType.FAVORITES -> {
                        AnalyticsTracker.trackAction(
                            activity, this, "click_group_seemore",
                            label = section.analyticsLabel(requireContext()),
                            data = null,
                        )
                        FragmentNavigator.openSectionTab(
                            requireActivity(),
                            section,
                            4,
                        )
                    }
                    // Uses its own action name, "click_favouriteperson_seemore", instead of the
                    // shared "click_group_seemore".
                    SectionType.FAVORITE_ARTISTS -> {
                        AnalyticsTracker.trackAction(
                            activity, this, "click_favouriteperson_seemore",
                            label = section.analyticsLabel(requireContext()),
                            data = null,
                        )
                        FragmentNavigator.openSection(
                            requireActivity(),
                            section,
                            4,
                        )
                    }
                    SectionType.DOWNLOADS -> {
                        AnalyticsTracker.trackAction(
                            activity, this, "click_group_seemore",
                            label = section.analyticsLabel(requireContext()),
                            data = null,
                        )
                        FragmentNavigator.openDownloadList(requireActivity())
                    }
                    SectionType.PURCHASE_HISTORY -> {
                        AnalyticsTracker.trackAction(
                            activity, this, "click_group_seemore",
                            label = section.analyticsLabel(requireContext()),
                            data = null,
                        )
                        FragmentNavigator.openCategory(
                            requireActivity(),
                            section,
                            4,
                        )
                    }
                    else -> {}
                }
            }
            is MyPageViewModel.Effect.NavigateToVideoDetail -> {
                val item = event.video
                Logger.log(TAG, "NavigateToVideoDetail: videoId=${item.id}, seriesId=${item.seriesIds}")
                // The label is the localized title of the item's section type, and extra analytics
                // variables come from buildItemVariables.
                AnalyticsTracker.trackAction(
                    activity,
                    this,
                    "click_group_item",
                    label = getString(item.sectionType.titleResId),
                    data = item,
                    moreVariableMap = AnalyticsTracker.buildItemVariables(item),
                )
                // For seriesIds [null, 12] the last argument is 12. For a null or empty list it is
                // -1.
                FragmentNavigator.showVideoDetail(
                    requireActivity(),
                    -1,
                    item.id,
                    // -1 when there are no series ids; otherwise the first non-null one
                    item.seriesIds?.takeIf { it.isNotEmpty() }?.firstNotNullOf { it } ?: -1,
                )
            }
            is MyPageViewModel.Effect.NavigateToArtistDetail -> {
                val artist = event.artist
                // The artist name serves as both the tracking label and the navigation title.
                AnalyticsTracker.trackAction(
                    activity,
                    this,
                    "click_favouriteperson_item",
                    label = artist.name,
                    data = artist,
                    moreVariableMap = AnalyticsTracker.buildArtistVariables(artist),
                )
                FragmentNavigator.showArtist(
                    requireActivity(),
                    artist.id,
                    artist.name,
                    "",
                    null,
                )
            }
            is MyPageViewModel.Effect.NavigateToSettings -> openSettings()
            is MyPageViewModel.Effect.NavigateToTop -> openSubscribeHowTo()
            is MyPageViewModel.Effect.NavigateToTelasaWebSite -> openWebView(event.url, event.actionType)
            is MyPageViewModel.Effect.NavigateToHelp -> showSessionExpired()
            is MyPageViewModel.Effect.NavigateToNotice -> showUnsubscribeReminder()
            is MyPageViewModel.Effect.NavigateToLogin -> showResumeReminder()
            is MyPageViewModel.Effect.ShowUnsubscribeReminderDialog -> showUnsubscribeDialog(event.loginType)
            is MyPageViewModel.Effect.Refresh -> {
                openWebView(
                    getString(R.string.unsubscribe_page_url),
                    ApiInfo.ActionType.UNSUBSCRIBE
                )
            }
            is MyPageViewModel.Effect.UpdatePaymentMethod -> openLogin()
            is MyPageViewModel.Effect.Dismiss -> openSubscription()
            is MyPageViewModel.Effect.WindowLayoutInfoChanged -> onWindowLayoutChanged(event.info)
            else -> {}
        }
    }

    /**
     * The dialog's callback sends UpdatePayment, which the model may answer with the
     * UpdatePaymentMethod effect. The tag string is the same one showUnsubscribeDialog uses.
     */
    private fun showUnsubscribeReminder() {
        val dialog = DialogFactory.createBrowserNotSupportedDialog(requireActivity()) {
            viewModel.sendIntention(MyPageViewModel.Intention.UpdatePayment)
        }
        DialogFragmentHelper.showDialogReplacingTag(dialog, childFragmentManager, "unsubscribeReminderDialogTag")
    }

    /**
     * Only runs inside MainActivity and always passes AccountResult.SESSION_EXPIRED.
     */
    private fun showSessionExpired() {
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.showTelasaIdSettingChangedDialog(AccountResult.SESSION_EXPIRED)
    }

    /**
     * Both buttons log an event under MY_PAGE_RESUME_POPUP_DIALOG; only confirm also sends
     * ResumeSubscription, and the log intention is sent first.
     */
    private fun showResumeReminder() {
        val dialog = DialogFactory.createResumeTelasaIdDialog(
            requireActivity(),
            {
                viewModel.sendIntention(
                    MyPageViewModel.Intention.SendEventLog(
                        "click_ok_button", ScreenName.MY_PAGE_RESUME_POPUP_DIALOG
                    ),
                )
                viewModel.sendIntention(MyPageViewModel.Intention.ResumeSubscription)
            },
            {
                viewModel.sendIntention(
                    MyPageViewModel.Intention.SendEventLog(
                        "click_cancel_button", ScreenName.MY_PAGE_RESUME_POPUP_DIALOG
                    ),
                )
            },
        )
        DialogFragmentHelper.showDialogReplacingTag(dialog, childFragmentManager, "resumeReminderDialogTag")
    }

    /**
     * Confirm always logs, then branches on the login type captured when the dialog was built.
     * LOLA sends ReloadSubscription, the second listed type sends Unsubscribe, and any other type
     * only logs.
     */
    private fun showUnsubscribeDialog(loginType: LoginType) {
        val dialog = DialogFactory.createUnsubscribeTelasaIdDialog(
            requireActivity(),
            {
                viewModel.sendIntention(
                    MyPageViewModel.Intention.SendEventLog(
                        "click_ok_button", ScreenName.MY_PAGE_UNSUBSCRIBE_POPUP_DIALOG
                    ),
                )
                when (loginType) {
                    LoginType.LOLA -> viewModel.sendIntention(MyPageViewModel.Intention.ReloadSubscription)
                    LoginType.TELASA_ID -> viewModel.sendIntention(MyPageViewModel.Intention.Unsubscribe)
                    else -> {}
                }
            },
            {
                viewModel.sendIntention(
                    MyPageViewModel.Intention.SendEventLog(
                        "click_cancel_button", ScreenName.MY_PAGE_UNSUBSCRIBE_POPUP_DIALOG
                    ),
                )
            },
        )
        DialogFragmentHelper.showDialogReplacingTag(dialog, childFragmentManager, "unsubscribeReminderDialogTag")
    }

    /**
     * Loading is hidden first so that only Idle shows it. Idle hides the list behind the loading
     * layout, Result fills and shows the list, Error shows the error view, and other states only
     * hide loading.
     */
    private fun renderState(state: MyPageViewModel.State) {
        Logger.log(TAG, "[onStateUpdate] state: $state")
        requireBinding.loadingLayout.root.visibility = View.GONE
        when (state) {
            is MyPageViewModel.State.Idle -> {
                requireBinding.recyclerViewMyPage.visibility = View.GONE
                requireBinding.loadingLayout.root.visibility = View.VISIBLE
            }
            is MyPageViewModel.State.Result -> {
                requireBinding.recyclerViewMyPage.run {
                    // A new adapter is built for every Result. It receives the whole state in its
                    // constructor and then the section list through submitList before it is
                    // attached.
                    val myPageSectionAdapter = MyPageSectionAdapter(state)
                    myPageSectionAdapter.submitList(state.sections)
                    // Bottom padding comes from the bottom-navigation dimension and is reapplied
                    // on each Result.
                    setRecyclerBottomPadding(
                        resources.getDimensionPixelOffset(R.dimen.bottom_navigation_unlimited),
                    )
                    adapter = myPageSectionAdapter
                    visibility = View.VISIBLE
                }
            }
            is MyPageViewModel.State.Error -> showErrorView()
            else -> {}
        }
    }

    /**
     * Window changes travel a round trip: setupWindowInfoTracker sends ChangeWindowLayoutInfo, the
     * model emits WindowLayoutInfoChanged, and this method rebinds every row. Before the first
     * Result there is no adapter and nothing happens.
     */
    private fun onWindowLayoutChanged(info: WindowLayoutInfo) {
        val adapter = requireBinding.recyclerViewMyPage.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun onPlayStoreResult(result: ActivityResult) {
        Logger.log(TAG, "Play store deep link result: $result")
        loadLayout()
    }

    /**
     * Unlike the store launcher, this result does not reload the page.
     */
    private fun onSubscribeResult(result: ActivityResult) {
        Logger.log(TAG, "SUBSCRIBE_SUCCESS_CODE: ${result.resultCode}")
    }

    /**
     * Each call installs a new click listener that retries through loadLayout, replacing the
     * previous one.
     */
    private fun showErrorView() {
        val errorLayoutBinding = requireBinding.errorViewLayout
        errorLayoutBinding.root.visibility = View.VISIBLE
        errorLayoutBinding.message.setOnClickListener {
            loadLayout()
        }
    }

    /**
     * The explicit intent has no extras; the result goes to onSubscribeResult.
     */
    private fun openSubscription() {
        val intent = Intent().apply {
            setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
        }
        openIdSubscriptionLauncher.launch(intent)
    }

    companion object {
        private const val TAG = "MyPageFragment"

        /**
         * Request code passed to startActivityForResult in onColdStartClick.
         */
        private const val REQUEST_COLD_START = 6
    }

    /**
     * Inflates with the fragment's own layoutInflater and no parent, so the root is not attached
     * to container here. The scroll listener is added to each newly created RecyclerView, and
     * window-layout updates are forwarded to the model as intentions.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyPageBinding.inflate(layoutInflater)
        requireBinding.recyclerViewMyPage.addOnScrollListener(this.scrollListener)
        setupWindowInfoTracker {
            viewModel.sendIntention(MyPageViewModel.Intention.ChangeWindowLayoutInfo(it))
        }
        return requireBinding.root
    }

    /**
     * Clearing after super releases the view tree so that the fragment does not keep a destroyed
     * view alive across back-stack trips.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on every return to this screen, for example from settings or a web view, so data is
     * refreshed and a screen view is logged each time.
     */
    override fun onResume() {
        super.onResume()
        (activity as? SidebarActivityBase)?.ensureHamburgerIcon()
        loadLayout()
        viewModel.sendIntention(MyPageViewModel.Intention.SendScreenLog(ScreenName.MY_PAGE))
    }

    /**
     * Observation starts here rather than in onCreateView so that the root view has been returned
     * before any state is drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }
}
