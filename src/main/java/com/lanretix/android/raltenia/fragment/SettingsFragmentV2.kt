/*
 * Renders a settings screen from SettingsViewModel and turns user actions into SettingsIntention
 * messages. Each Result or Restoring state rebuilds every row from SettingData, choosing what to
 * show by LoginType and by the SubscriptionItem subtype. One-shot SettingsEffect events open
 * dialogs, activities, web pages and two activity-result launchers. Lifecycle order matters:
 * onCreate dismisses leftover child dialogs, onCreateView inflates the binding, onViewCreated
 * starts collecting and sends StartObserveLoginState, onStart wires the retry click and sends
 * FetchData, and onDestroyView sends StopObserveLoginState. The only UI state the fragment keeps
 * is the binding and the listeners attached to its rows.
 */
package com.lanretix.android.raltenia.fragment

import app.analytics.AnalyticsTracker
import app.analytics.TrackingActions
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.content.ui.HiltSettingsFragment
import app.content.ui.OpenSourceLicenseFragment
import com.lanretix.android.raltenia.Bootstrap
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.FragmentContentActivityOld
import com.lanretix.android.raltenia.activity.SettingsActivity
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity
import com.lanretix.android.raltenia.core.retrofit.ApiInfo
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowFragment
import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity
import com.lanretix.android.raltenia.feature.webview.WebViewActivity
import com.lanretix.android.raltenia.viewmodel.SettingsViewModel
import com.lanretix.android.raltenia.viewmodel.SettingsViewModel.SettingsIntention
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener
import com.brivalor.video.DownloadService
import com.brivalor.video.library.objects.content.Profile
import binding.FragmentSettingsBinding
import app.dialog.VideoDialogFactory
import app.connectivity.DialogFactory
import extensions.collectFlowWhenStart
import ui.dialog.DialogFragmentHelper
import ui.dialog.enableHyperLinks
import app.raltenia.playback.Logger
import app.login.LoginType
import app.playback.QualityProfiles
import screen.ScreenName
import app.di2.AppService
import app.video.detail.SubscriptionItem
import app.video.detail.SubscriptionItem.PaymentStatusItem
import app.video.detail.SubscriptionItem.SubscriberItem
import app.video.detail.SubscriptionItem.SubscriptionStatusItem
import app.video.detail.SubscriptionItem.SubscriptionStatusItem.PaymentAction
import app.util2.createHyperLink
import jf.GoogleAnalyticsTracker
import app.util.DeviceUtils
import app.ui.extensions.hide
import app.ui.extensions.show
import app.weblink.WebLinkListener

/**
 * binding is assigned in onCreateView, and every bind, show and listener method reads it, so none
 * of them may run before the view exists. State collection starts in onViewCreated, which keeps
 * that order.
 */
class SettingsFragmentV2 : HiltSettingsFragment() {

    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSettingsBinding
    /**
     * Scoped to this fragment, so the same view model and its flows survive view recreation. It is
     * first touched in onViewCreated.
     */
    private val viewModel: SettingsViewModel by viewModels()

    companion object {
        // Every Logger call in this fragment uses this tag.
        val TAG: String = SettingsFragmentV2::class.java.simpleName
    }

    /**
     * Registered while the fragment is constructed, because the Activity Result API must register
     * a launcher before the fragment reaches STARTED. Each return from the launched screen goes to
     * onPlayStoreResult.
     */
    private val playStoreLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onPlayStoreResult(it) }

    /**
     * Results from OpenIDSubscriptionActivity, launched by launchOpenIdSubscription, are routed to
     * onFinishResult.
     */
    private val openIdLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onFinishResult(it) }

    /**
     * Any other result code, or a null result, leaves the host running. Nothing is refreshed here,
     * unlike the result path of the other launcher.
     */
    private fun onFinishResult(result: ActivityResult?) {
        /**
         * If the result code is 256, finish the host activity.
         */
        if (result?.resultCode == 256) {
            activity?.finish()
        }
    }

    /**
     * The result code is only logged and never checked. A confirmed or a cancelled return both
     * trigger the same refresh.
     */
    private fun onPlayStoreResult(result: ActivityResult) {
        Logger.log(TAG, "Play store deep link result: $result")
        // Sends RefreshData rather than FetchData, so the view model can tell a post-store refresh
        // from the normal load in onStart.
        launchPlayStoreDeepLink()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collectors are registered before the login-state observation is requested.
        observeViewModel()
        // Paired with StopObserveLoginState in onDestroyView, so each view lifetime starts and
        // stops the observation exactly once.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.StartObserveLoginState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first creation the child manager holds no fragments, so this has an effect only
        // after a restore. In that case it removes every DialogFragment that an earlier instance
        // had shown.
        dismissChildDialogs()
    }

    private fun dismissChildDialogs() {
        childFragmentManager.fragments.forEach {
            (it as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent when the view is destroyed, not when the fragment is, so a fragment kept on the
        // back stack without a view stops observing.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.StopObserveLoginState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a dialog-free activity such as the web view
        // logs the screen again.
        AnalyticsTracker.trackScreen(activity = activity, fragment = this)
    }

    override fun onStart() {
        super.onStart()
        // Both steps run on every start. Returning from any launched activity therefore refetches
        // all settings, and the retry listener is simply replaced.
        bindRefreshListener()
        refreshData2()
    }

    private fun observeViewModel() {
        // State updates feed onStateUpdate and one-shot effects feed dispatchEvent, both through
        // the collectFlowWhenStart extension.
        collectFlowWhenStart(viewModel.state) { onStateUpdate(it) }
        collectFlowWhenStart(viewModel.eventFlow) { dispatchEvent(it) }
    }

    private fun dispatchEvent(settingsEffect: SettingsViewModel.SettingsEffect) {
        // Maps each effect to exactly one UI action. The mapping goes by the branch bodies, not
        // the effect names: for example, ShowOpenSourceLicense opens LoginPageActivity and
        // ShowAppVersion opens the license screen.
        Logger.log(TAG, "[onCollectEvent] $settingsEffect")
        when (settingsEffect) {
            is SettingsViewModel.SettingsEffect.ShowQualitySelectDialog -> {
                showServiceDialog(settingsEffect)
            }

            is SettingsViewModel.SettingsEffect.ShowSpeedSelectDialog -> {
                showDefaultSpeedDialog(settingsEffect)
            }

            SettingsViewModel.SettingsEffect.ShowLogoutDialog -> {
                // The positive button of this dialog sends ConfirmClearDownloadHistory.
                showConfirmDialog()
            }

            SettingsViewModel.SettingsEffect.NavigateToSplash -> {
                finishActivity()
            }

            SettingsViewModel.SettingsEffect.ShowOpenSourceLicense -> {
                // Reached from the guest login row: onManageRowClick sends OpenSourceLicenseClick.
                navigateToLogin()
            }

            SettingsViewModel.SettingsEffect.ShowAppVersion -> {
                // Hosts OpenSourceLicenseFragment in FragmentContentActivityOld.
                openFragmentActivity()
            }

            is SettingsViewModel.SettingsEffect.LogoutGoogleId -> {
                // The confirm button of this dialog sends PerformLogout.
                showRestoreRemindDialog()
            }

            is SettingsViewModel.SettingsEffect.NavigateBack -> {
                showUnsubscribeReminderDialog()
            }

            is SettingsViewModel.SettingsEffect.NavigateToLogin -> {
                // Opens the intent from DeviceUtils.buildSubscriptionIntent through
                // playStoreLauncher. Its return always sends RefreshData.
                launchPlayStoreSettings()
            }

            is SettingsViewModel.SettingsEffect.NavigateToPlan -> {
                // Returns through openIdLauncher, which can finish the host activity.
                launchOpenIdSubscription()
            }

            is SettingsViewModel.SettingsEffect.ShowRestoreSuccess -> {
                showRestoreSucceededDialog()
            }

            is SettingsViewModel.SettingsEffect.ShowRestoreFailure -> {
                showRestoreFailedDialog()
            }

            is SettingsViewModel.SettingsEffect.NavigateToPrivacy -> {
                openAccountInfo()
            }

            is SettingsViewModel.SettingsEffect.ClearDownloadHistory -> {
                // Same action as the NavigateToHome branch below: the host is told to navigate to
                // main only if it is a SettingsActivity.
                notifyParentActivity()
            }

            is SettingsViewModel.SettingsEffect.ShowResumeDialog -> {
                // Logs the click, then opens SubscriptionFlowFragment in the host.
                onHowToSubscribeClick()
            }

            SettingsViewModel.SettingsEffect.ShowDownloadHistory -> {
                showResumeReminderDialog()
            }

            is SettingsViewModel.SettingsEffect.ShowUnsubscribeReminderDialog -> {
                // The login type carried by the effect decides what the dialog's OK button sends.
                showUnsubscribeDialog(settingsEffect.loginType)
            }

            is SettingsViewModel.SettingsEffect.NavigateToTelasaWebSite -> {
                openWebView(settingsEffect.url, settingsEffect.actionType)
            }

            is SettingsViewModel.SettingsEffect.NavigateToLicense -> {
                // This branch ignores any fields of the effect. The page comes from the
                // unsubscribe_page_url resource, and the action type is fixed to UNSUBSCRIBE.
                val url = getString(R.string.unsubscribe_page_url)
                openWebView(url, ApiInfo.ActionType.UNSUBSCRIBE)
            }

            is SettingsViewModel.SettingsEffect.NavigateToHome -> {
                notifyParentActivity()
            }
        }
    }

    private fun onStateUpdate(uiState: SettingsViewModel.SettingsState) {
        // Each state sets only some views and leaves the rest as they were. Result: scroll
        // visible, settingsLoading gone, errorView root gone, rows rebound. LoadingState:
        // settingsLoading visible. Restoring: settingsLoading visible and rows rebound.
        // ErrorState: scroll invisible. IdleState: scroll visible, settingsLoading gone, errorView
        // root visible.
        Logger.log(TAG, "[onStateUpdate] $uiState")
        when (uiState) {
            is SettingsViewModel.SettingsState.Result -> {
                showContentView()
                hideLoadingView()
                bindSettingsState(uiState.data)
            }

            SettingsViewModel.SettingsState.LoadingState -> {
                // showErrorView only shows settingsLoading, so during loading the previous rows
                // stay on screen underneath.
                showErrorView()
            }

            is SettingsViewModel.SettingsState.Restoring -> {
                showErrorView()
                // Rows are rebound while restoring, so subscription rows follow the data even with
                // the progress view shown.
                bindSettingsState(uiState.data)
            }

            SettingsViewModel.SettingsState.ErrorState -> {
                // INVISIBLE keeps the layout space. settingsLoading and errorView keep whatever
                // the previous state set.
                binding.scrollViewSettings.visibility = View.INVISIBLE
            }

            SettingsViewModel.SettingsState.IdleState -> {
                showContentView()
                // showLoadingView makes errorView's root visible, and its message view is the
                // retry target wired in bindRefreshListener.
                showLoadingView()
            }

            else -> {}
        }
    }

    /**
     * The dialog reports the chosen label and a cancel flag. A cancel only logs. A pick logs the
     * label, updates the speed row at once and sends PlaybackSpeedChange with the same string.
     */
    private fun showDefaultSpeedDialog(settingData: SettingsViewModel.SettingsEffect.ShowSpeedSelectDialog) {
        val kkDialog = DialogFactory.createPlaybackSpeedDialog(
            context = requireActivity(),
            list = settingData.items,
            closedDialog = { speedSelection, cancel ->
                if (cancel) {
                    AnalyticsTracker.trackScreenAction(
                        screenType = ScreenName.SETTINGS_DEFAULT_SPEED_VIEW,
                        action = "click_default_speed_cancel"
                    )
                } else {
                    AnalyticsTracker.trackScreenAction(
                        screenType = ScreenName.SETTINGS_DEFAULT_SPEED_VIEW,
                        action = "click_default_speed_radio_button",
                        label = speedSelection
                    )
                    // update speed setting UI
                    bindStreamingQuality(description = speedSelection)
                    // Sent after the row is updated, so the choice is visible before the view
                    // model emits its next state.
                    viewModel.sendIntention(SettingsIntention.PlaybackSpeedChange(speedSelection))
                }
            }
        )
        (kkDialog as DialogFactory.DismissCallbackDialog).onDismissCallback = Runnable {
            logDefaultSpeedSetupClick()
        }
        // The empty tag means no later lookup by tag can find this dialog.
        kkDialog.show(childFragmentManager, "")
    }

    private fun logDefaultSpeedSetupClick() {
        // Logged from the dismiss callback, so it follows both the cancel and the pick paths.
        AnalyticsTracker.trackScreenAction(
            screenType = ScreenName.SETTINGS,
            action = "click_default_speed_setup_button"
        )
    }

    private fun navigateToLogin() {
        // Returns without doing anything while the fragment is not attached. The same guard
        // appears in openFragmentActivity and openAccountInfo.
        val ctx = activity ?: return
        val intent = Intent(ctx, LoginPageActivity::class.java)
        ctx.startActivity(intent)
    }

    private fun finishActivity() {
        activity?.finish()
    }

    private fun openFragmentActivity() {
        val ctx = activity ?: return
        val intent = Intent(ctx, FragmentContentActivityOld::class.java)
        val fragmentArguments = Bundle()
        // The target fragment's arguments travel as an empty nested Bundle, and the fragment class
        // name travels as a separate extra.
        intent.putExtra("fragment_arguments", fragmentArguments)
        intent.putExtra(
            "fragment_name",
            OpenSourceLicenseFragment::class.java.name
        )
        ctx.startActivity(intent)
    }

    private fun launchPlayStoreDeepLink() {
        // Bootstrap's class and the subscription SKU from resources are passed with the activity.
        // refreshData2 sends the same arguments inside FetchData.
        val bootstrapClass = Bootstrap::class.java
        val productId = getString(R.string.telasa_subscription_sku)
        // requireActivity throws if the result arrives while the fragment is detached.
        viewModel.sendIntention(
            SettingsViewModel.SettingsIntention.RefreshData(
                requireActivity(),
                bootstrapClass,
                productId
            )
        )
    }

    private fun launchOpenIdSubscription() {
        // This is an explicit intent: the target is set by class, not by action.
        val intent = Intent().apply {
            setClass(requireContext(), OpenIDSubscriptionActivity::class.java)
        }
        openIdLauncher.launch(intent)
    }

    private fun launchPlayStoreSettings() {
        val intent = DeviceUtils.buildSubscriptionIntent(requireActivity())
        playStoreLauncher.launch(intent)
    }

    private fun notifyParentActivity() {
        (activity as? SettingsActivity)?.navigateToMain()
    }

    /**
     * init all listeners
     */
    private fun bindAllListeners() {

        // Account Row
        bindManageListener()

        // Streaming Quality Row
        bindStreamingQualityListener()

        // The default-speed row sends PlaybackSpeedClick. The dialog opens only when the
        // ShowSpeedSelectDialog effect comes back.
        bindDefaultSpeedListener()

        // Tapping the row and toggling the checkbox both end in one WiFiDownloadOnlyClick.
        bindDownloadWifiOnlyListeners()

        // Auto Skip Row
        bindAutoSkipListeners()

        // Autoplay Row
        bindAutoPlayListeners()

        // Playback Row
        bindPlaybackListeners()

        // Despite its name, this wires labelOpenSourceLicense, which sends AppVersionClick.
        bindResumeListener()

        // Logout Row
        bindLogoutListener()
    }

    private fun bindRefreshListener() {
        // The retry target is the error view's message, not its root, so taps elsewhere on the
        // error view do nothing.
        binding.errorView.message.setOnClickListener {
            onRefreshClick(it)
        }
    }

    /**
     * Sends the initial load. It runs from onStart, from the retry tap and from the
     * restore-succeeded callback, which checks the lifecycle first because requireActivity throws
     * when detached.
     */
    private fun refreshData2() {
        val bootstrapClass = Bootstrap::class.java
        val productId = getString(R.string.telasa_subscription_sku)
        viewModel.sendIntention(
            SettingsViewModel.SettingsIntention.FetchData(
                requireActivity(),
                bootstrapClass,
                productId
            )
        )
    }

    private fun bindPlaybackListeners() {
        // A row tap only toggles the checkbox. The checkbox's change listener then sends the
        // intention, so a tap and a direct check produce the same single PushNotificationClick
        // carrying the new value. The other checkbox rows use the same pattern.
        binding.layoutPushNotification.setOnClickListener { this.onPlaybackRowClick(it) }
        binding.checkboxPushNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onPlaybackChecked(buttonView, isChecked)
        }
    }

    private fun onPlaybackChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // buttonView is unused. Only the new checked value is sent.
        val intention = SettingsViewModel.SettingsIntention.PushNotificationClick(isChecked)
        viewModel.sendIntention(intention)
    }

    private fun onPlaybackRowClick(view: View) {
        binding.checkboxPushNotification.toggle()
    }

    private fun bindAutoSkipListeners() {
        binding.layoutAutoSkipOpEd.setOnClickListener { this.onAutoSkipRowClick(it) }
        binding.checkboxAutoSkipOpEd.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onAutoSkipChecked(buttonView, isChecked)
        }
    }

    private fun onAutoSkipChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // Carries the new checked value. The row is shown only when isSupportOpEdSkip is true.
        val intention = SettingsViewModel.SettingsIntention.AutoSkipOpEdClick(isChecked)
        viewModel.sendIntention(intention)
    }

    private fun onAutoSkipRowClick(view: View) {
        binding.checkboxAutoSkipOpEd.toggle()
    }

    private fun bindAutoPlayListeners() {
        binding.layoutAutoplayNextEpisode.setOnClickListener { this.onAutoPlayRowClick(it) }
        binding.checkboxAutoplayNextEpisode.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onAutoPlayChecked(buttonView, isChecked)
        }
    }

    private fun onAutoPlayChecked(buttonView: CompoundButton, isChecked: Boolean) {
        val intention = SettingsViewModel.SettingsIntention.AutoPlayNextEpisodeClick(isChecked)
        viewModel.sendIntention(intention)
    }

    private fun onAutoPlayRowClick(view: View) {
        binding.checkboxAutoplayNextEpisode.toggle()
    }

    private fun bindResumeListener() {
        binding.labelOpenSourceLicense.setOnClickListener { this.onLinkRowClick(it) }
    }

    private fun onLinkRowClick(view: View) {
        // This click is what leads to the ShowAppVersion effect, which opens the license screen in
        // dispatchEvent.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.AppVersionClick)
    }

    /**
     * Streaming Quality selection listener
     */
    private fun bindStreamingQualityListener() {
        binding.layoutStreamingQualitySelection.setOnClickListener {
            this.onStreamingQualityClick(it)
        }
    }

    private fun onStreamingQualityClick(view: View) {
        // The physical resolution is measured at click time from the current window, so it
        // reflects the display the activity is on right now.
        val windowManager: WindowManager = requireActivity().windowManager
        val physicalResolution = QualityProfiles.getPhysicalResolution(windowManager)
        viewModel
            .sendIntention(
                SettingsViewModel.SettingsIntention.VideoQualityClick(
                    physicalResolution,
                    AppService.serviceState
                )
            )
    }

    /**
     * Show quality dialog
     */
    private fun showServiceDialog(settingsEffect: SettingsViewModel.SettingsEffect.ShowQualitySelectDialog) {
        // The trailing lambda runs on confirm and the dismiss callback runs on close, so a
        // confirmed change can log both the popup click and the plain quality click.
        val kkDialog = DialogFactory.createQualitySelectionDialog(
            requireActivity(),
            settingsEffect.title,
            settingsEffect.description,
            settingsEffect.isFhdItemShow,
            null
        ) { showQualityPopupAfterUpdate() }

        (kkDialog as DialogFactory.DismissCallbackDialog).onDismissCallback = Runnable {
            showQualityPopup()
        }

        kkDialog.show(childFragmentManager, "")
    }

    /**
     * Update the quality description and log the popup click after clicking OK button
     * @see showQualityPopup
     */
    private fun showQualityPopupAfterUpdate() {
        // The label comes from Profile, not from the view model. The log then reads the label back
        // from the row, so both show the value the dialog committed.
        binding.layoutStreamingQualitySelection.setDescription(Profile.getCurrentQualityLabel())
        AnalyticsTracker.trackAction(
            activity,
            this,
            "click_streamingvideoquality_popup",
            binding.layoutStreamingQualitySelection.getDescription(),
            null
        )
    }

    /**
     * Log the quality click when the dialog is dismissed
     * @see showQualityPopupAfterUpdate
     */
    private fun showQualityPopup() {
        AnalyticsTracker.trackAction(
            activity,
            this,
            "click_streamingvideoquality",
            binding.layoutStreamingQualitySelection.getDescription(),
            null
        )
    }

    /**
     * Despite the name, this controls the default-speed row and its divider. For example,
     * bindSettingsState passes show = false for LoginType.NONE, which hides both. Hiding leaves
     * the old description in place.
     */
    private fun bindStreamingQuality(
        show: Boolean = true,
        description: String
    ) {
        if (show) {
            binding.layoutSpeedSelection.visibility = View.VISIBLE
            binding.speedSelectionDivider.visibility = View.VISIBLE
            binding.layoutSpeedSelection.setDescription(description)
        } else {
            binding.layoutSpeedSelection.visibility = View.GONE
            binding.speedSelectionDivider.visibility = View.GONE
        }
    }

    private fun bindNoticeText(systemNotice: String) {
        // An empty appVersion hides the label entirely, so the row never shows a blank line.
        if (systemNotice.isEmpty()) {
            binding.labelAppVersion.visibility = View.GONE
        } else {
            binding.labelAppVersion.text = systemNotice
            binding.labelAppVersion.visibility = View.VISIBLE
        }
    }

    private fun setOpenIdRestoreVisible(visible: Boolean) {
        // The divider always follows the button, so the two never disagree.
        binding.labelOpenIdRestoreButton.isVisible = visible
        binding.openIdRestoreDivider.isVisible = visible
    }

    /**
     * OpenID Restore Row
     */
    private fun bindOpenIdRestoreButton(
        loginType: LoginType,
        subscriptionItem: SubscriptionItem?,
    ) {
        // The row needs LoginType.AMPLIFY and a non-null item. For example, TELASA_ID with any
        // item hides the row, and AMPLIFY with null hides it too.
        val show = subscriptionItem != null && loginType == LoginType.AMPLIFY
        if (!show) {
            setOpenIdRestoreVisible(show)
            return
        }

        subscriptionItem?.let {
            if (it is SubscriptionItem.SubscriptionStatusItem) {
                // Only a SubscriptionStatusItem can show the row, and only when subscribable is
                // true. The listener is attached either way, even when the row stays hidden.
                setOpenIdRestoreVisible(it.subscribable)
                binding.labelOpenIdRestoreButton.setOnClickListener { v ->
                    this.onRestoreClick(v)
                }
            } else {
                // A SubscriberItem or PaymentStatusItem under AMPLIFY hides the restore row.
                setOpenIdRestoreVisible(false)
            }
        }
    }

    private fun onRestoreClick(view: View) {
        // Each guard returns silently while the fragment is detached. In that case no intention is
        // sent and nothing is tracked.
        val ctx = context ?: return
        val productId = ctx.getString(R.string.telasa_subscription_sku) ?: return
        val packageName = context?.packageName ?: return
        val activity = activity ?: return
        viewModel.sendIntention(
            SettingsViewModel.SettingsIntention.OpenIDRestoreClicked(
                activity,
                productId,
                packageName
            )
        )
        // Tracked only after the intention was actually sent.
        TrackingActions.trackSettings("click_restore_button")
    }

    private fun setAutoPlayChecked(checked: Boolean) {
        binding.checkboxAutoplayNextEpisode.isChecked = checked
    }

    private fun setSubscribeActionVisible(visible: Boolean) {
        binding.layoutSubscribeAction.isVisible = visible
        binding.openIdSubscribeActionDivider.isVisible = visible
    }

    private fun setStreamingQualityText(steamingQuality: String) {
        binding.layoutStreamingQualitySelection.setDescription(steamingQuality)
    }

    private fun bindSettingsState(settingData: SettingsViewModel.SettingData) {

        val uiState = settingData
        // binding login title
        val loginType = uiState.loginType
        // The login title, logout row, speed row and account label all depend on loginType alone.
        // The four subscription binders that follow each decide their visibility from the same
        // subscriptionData independently.
        bindLoginTitleVisibility(loginType)
        // Subscription info, the subscribe action, the unsubscribe action, the restore button and
        // the hint row are each shown or hidden by their own rules. Changing one rule does not
        // adjust the others.
        bindSubscriptionInfo(loginType, uiState.subscriptionData)
        bindSubscriptionAction(loginType, uiState.subscriptionData)
        bindUnsubscribeAction(loginType, uiState.subscriptionData)
        bindOpenIdRestoreButton(loginType, uiState.subscriptionData)
        bindAmazonSubscriptionHint(uiState.subscriptionData)
        // The quality text comes from the view model here, but from Profile after the quality
        // dialog is confirmed.
        setStreamingQualityText(uiState.commonSettingData.videoQuality)
        bindStreamingQuality(
            show = loginType != LoginType.NONE,
            description = uiState.commonSettingData.playbackSpeed
        )
        // The checked state is set even when the row is hidden.
        bindWifiOnlyRow(
            checked = uiState.commonSettingData.wifiDownloadOnly,
            visible = uiState.isShowWifiDownloadOnly
        )
        bindAutoSkipOpEd(
            visible = uiState.commonSettingData.isSupportOpEdSkip,
            checked = uiState.commonSettingData.autoSkipOpEd
        )
        setAutoPlayChecked(uiState.commonSettingData.autoPlayNextEpisode)
        // Checkbox states are restored before bindAllListeners runs at the end. On the first bind,
        // no change listener exists yet, so the restored values send no intentions.
        setNotificationChecked(uiState.commonSettingData.pushNotification)

        // Despite its name, this toggles the logout label and its divider.
        bindSubscribeRowVisibility(loginType)
        bindNoticeText(uiState.appVersion)
        // Shows the login-type row only in debuggable builds.
        bindAccountLabel(loginType)

        // Listeners are reattached on every Result or Restoring state. Each setOnClickListener or
        // setOnCheckedChangeListener replaces the previous one rather than adding another.
        bindAllListeners()
    }

    /**
     * Bind subscription info to UI
     * Shown when there is a subscription item
     */
    private fun bindSubscriptionInfo(
        loginType: LoginType, subscriptionItem: SubscriptionItem?
    ) {
        // If the fragment is detached, this returns before touching any view, so the previous
        // subscription row stays as it was.
        val ctx = context ?: return
        if (subscriptionItem == null) {
            binding.layoutSubscriptionStatus.visibility = View.GONE
            binding.subscriptionStatusDivider.visibility = View.GONE
            return
        }
        with(binding) {
            // idTitle, subscriptionStatus and subscriptionMeta come from the base
            // SubscriptionItem, so every subtype fills the same three labels.
            subscriptionItem.let { item ->
                labelSubscriptionStatusTitle.text = item.idTitle
                labelSubscriptionStatus.text = item.subscriptionStatus
                labelSubscriptionMeta.text = item.subscriptionMeta

                if (item is SubscriptionItem.SubscriptionStatusItem) {
                    // A resumable status swaps the status text for the warning icon and colors the
                    // meta in the error color. A non-resumable one shows the status and uses the
                    // disabled color.
                    if (item.isResumable()) {
                        imageGmoWarningIcon.visibility = View.VISIBLE
                        labelSubscriptionStatus.visibility = View.GONE
                        labelSubscriptionMeta.setTextColor(
                            ContextCompat.getColor(ctx, R.color.text_error)
                        )
                    } else {
                        imageGmoWarningIcon.visibility = View.GONE
                        labelSubscriptionStatus.visibility = View.VISIBLE
                        labelSubscriptionMeta.setTextColor(
                            ContextCompat.getColor(
                                ctx, R.color.text_settings_disable
                            )
                        )
                    }
                } else {
                    // For SubscriberItem and PaymentStatusItem, an empty status string hides the
                    // label. For a SubscriptionStatusItem, the status label's visibility follows
                    // only isResumable.
                    labelSubscriptionStatus.visibility =
                        if (item.subscriptionStatus.isEmpty()) View.GONE else View.VISIBLE
                    imageGmoWarningIcon.visibility = View.GONE
                }
                labelSubscriptionStatusTitle.visibility =
                    if (item.idTitle.isEmpty()) View.GONE else View.VISIBLE
                labelSubscriptionMeta.visibility =
                    if (item.subscriptionMeta.isEmpty()) View.GONE else View.VISIBLE
                layoutSubscriptionStatus.visibility = View.VISIBLE
                subscriptionStatusDivider.visibility = View.VISIBLE

                // Only TELASA_ID gets the chevron and a tap action. Other login types clear the
                // listener, so a leftover action from an earlier bind cannot fire.
                if (loginType == LoginType.TELASA_ID) {
                    labelSubscriptionNextIcon.visibility = View.VISIBLE
                    layoutSubscriptionStatus.setOnClickListener {
                        this@SettingsFragmentV2.onTelasaIdClick(it)
                    }
                } else {
                    labelSubscriptionNextIcon.visibility = View.GONE
                    layoutSubscriptionStatus.setOnClickListener(null)
                }
            }
        }
    }

    private fun onTelasaIdClick(view: View) {
        // Sends PrivacyPolicyClick. In dispatchEvent, NavigateToPrivacy is what opens
        // TelasaIdMyAccountActivity.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.PrivacyPolicyClick)
    }

    private fun setOpenIdUnsubscribeVisible(visible: Boolean) {
        binding.layoutOpenIdUnsubscribe.isVisible = visible
        binding.openIdUnsubscribeDivider.isVisible = visible
    }

    /**
     * Used for both the Subscribe action of a SubscriptionStatusItem and a non-subscribed
     * SubscriberItem. The description text is set per login type: AMPLIFY gets
     * subscription_description and every other type gets the step-to-subscribe text.
     */
    private fun bindSubscribeAction(loginType: LoginType) = with(binding) {
        // The description is shown again explicitly, because the Resume and UpdatePayment branches
        // hide it on the shared row.
        setSubscribeActionVisible(true)
        labelSubscribeActionDescription.isVisible = true
        labelSubscribeActionTitle.setText(R.string.subscription_title)
        labelSubscribeActionDescription.setText(
            if (LoginType.AMPLIFY == loginType) R.string.subscription_description else R.string.my_page_step_to_subscribe_title
        )
        layoutSubscribeAction.setOnClickListener {
            this@SettingsFragmentV2.onSubscribeClick(loginType, it)
        }
    }

    /**
     * Bind subscribe action
     */
    private fun bindSubscriptionAction(
        loginType: LoginType, subscriptionItem: SubscriptionItem?
    ) {
        with(binding) {
            // Because with is inline, this return exits bindSubscriptionAction itself.
            if (subscriptionItem == null) {
                setSubscribeActionVisible(false)
                return
            }

            if (subscriptionItem is SubscriptionStatusItem) {
                // A resumable or UqPayment status hides the action row. For resumable items,
                // bindSubscriptionInfo shows the warning icon instead.
                val subscribableOrUqPayment =
                    subscriptionItem.isResumable() || subscriptionItem.isUqPayment()
                if (subscribableOrUqPayment) {
                    setSubscribeActionVisible(false)
                } else {
                    // Resume and UpdatePayment reuse the same row with only a title. NoAction
                    // hides it. Any other value leaves the row exactly as the previous bind left
                    // it.
                    when (subscriptionItem.getAction()) {
                        PaymentAction.Subscribe -> bindSubscribeAction(loginType)
                        PaymentAction.Resume -> {
                            setSubscribeActionVisible(true)
                            labelSubscribeActionDescription.isVisible = false
                            labelSubscribeActionTitle.setText(R.string.open_id_resume_subscription_button_text)
                            layoutSubscribeAction.setOnClickListener { view ->
                                this@SettingsFragmentV2.onResumeClick(
                                    loginType,
                                    view
                                )
                            }
                        }

                        PaymentAction.UpdatePayment -> {
                            setSubscribeActionVisible(true)
                            labelSubscribeActionDescription.isVisible = false
                            labelSubscribeActionTitle.setText(R.string.open_id_update_payment_method_button_text)
                            layoutSubscribeAction.setOnClickListener {
                                this@SettingsFragmentV2.onUpdatePaymentClick(
                                    it
                                )
                            }
                        }

                        PaymentAction.NoAction -> {
                            setSubscribeActionVisible(false)
                        }

                        else -> {}
                    }
                }
            } else if (subscriptionItem is SubscriberItem) {
                // For example, isSubscriber=false with isUnsubscribedWithoutFreeTrial=false shows
                // the subscribe row. Either flag set to true hides it.
                if (subscriptionItem.isUnsubscribedWithoutFreeTrial || subscriptionItem.isSubscriber) {
                    setSubscribeActionVisible(false)
                } else {
                    bindSubscribeAction(loginType)
                }
            } else if (subscriptionItem is PaymentStatusItem) {
                // A PaymentStatusItem never offers an action here. bindAmazonSubscriptionHint
                // shows a text hint for it instead. Any other subtype leaves the row unchanged.
                setSubscribeActionVisible(false)
            }
        }
    }

    /**
     * Bind unsubscribe action.
     */
    private fun bindUnsubscribeAction(
        loginType: LoginType,
        subscriptionItem: SubscriptionItem?,
    ) {
        // This mirrors bindSubscriptionAction. For example, a SubscriberItem with
        // isSubscriber=true and isUnsubscribedWithoutFreeTrial=false hides the subscribe row and
        // shows this one.
        if (subscriptionItem == null) {
            setOpenIdUnsubscribeVisible(false)
            return
        }

        if (subscriptionItem is SubscriptionStatusItem) {
            // A status item shows the unsubscribe row only when it is suspended, not resumable and
            // not a UqPayment. For instance, a suspended item that is resumable shows neither row.
            val suspendedAndNotResumableAndNotUqPayment =
                subscriptionItem.isSuspended() && !subscriptionItem.isResumable() && !subscriptionItem.isUqPayment()
            if (suspendedAndNotResumableAndNotUqPayment) {
                bindUnsubscribeRow(loginType)
            } else {
                setOpenIdUnsubscribeVisible(false)
            }
        } else if (subscriptionItem is SubscriberItem) {
            // With isUnsubscribedWithoutFreeTrial=true, both the subscribe and unsubscribe rows
            // stay hidden whatever isSubscriber is.
            if (subscriptionItem.isSubscriber && !subscriptionItem.isUnsubscribedWithoutFreeTrial) {
                bindUnsubscribeRow(loginType)
            } else {
                setOpenIdUnsubscribeVisible(false)
            }
        } else if (subscriptionItem is PaymentStatusItem) {
            setOpenIdUnsubscribeVisible(false)
        }
    }

    private fun bindUnsubscribeRow(loginType: LoginType) {
        setOpenIdUnsubscribeVisible(true)
        // The lambda captures the login type of this bind. A later bind replaces it.
        binding.layoutOpenIdUnsubscribe.setOnClickListener { view ->
            this@SettingsFragmentV2.onUnsubscribeClick(loginType, view)
        }
    }

    private fun bindAmazonSubscriptionHint(subscriptionItem: SubscriptionItem?) {
        with(binding) {
            // Only a PaymentStatusItem shows the hint. isPaymentIssue selects the unsubscribe
            // message, and otherwise the resume message is used.
            if (subscriptionItem is PaymentStatusItem) {
                amazonSubscriptionHintDivider.show()
                labelAmazonSubscriptionHint.show()
                if (subscriptionItem.isPaymentIssue) {
                    labelAmazonSubscriptionHint.text =
                        getString(R.string.telasa_id_amazon_status_unsubscribe_message)
                } else {
                    labelAmazonSubscriptionHint.text =
                        getString(R.string.telasa_id_amazon_status_resume_message)
                }
            } else {
                labelAmazonSubscriptionHint.hide()
                amazonSubscriptionHintDivider.hide()
            }
        }
    }

    private fun showRestoreRemindDialog() {
        val activity: FragmentActivity = requireActivity()
        // The confirm button logs the user out through PerformLogout. The message includes the
        // default browser's name when one is found.
        val kkDialog = DialogFactory.createOpenIdClearCookieDialog(
            activity,
            buildLoginHintMessage().toString()
        ) { viewModel.sendIntention(SettingsIntention.PerformLogout) }

        kkDialog.show(childFragmentManager, null)
        // bind hyperlink text to dialog after fragments have executed
        childFragmentManager.executePendingTransactions()
        kkDialog.enableHyperLinks()
    }

    /**
     * show restore succeeded dialog
     */
    private fun showRestoreSucceededDialog() {
        val dialog = DialogFactory.createRestoreSucceededDialog(requireActivity()) {
            // If the fragment is below STARTED, the refresh is skipped here. The onStart call to
            // refreshData2 fetches the data when the screen returns.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                refreshData2()
            }
        }
        DialogFragmentHelper.showDialogReplacingTag(
            dialog, childFragmentManager, "restoreSucceedsDialogTag"
        )
        // Logged when the dialog is shown, not when it is closed.
        logRestoreResult(true)
    }

    /**
     * show restore failed dialog
     */
    private fun showRestoreFailedDialog() {
        val activity: FragmentActivity = requireActivity()
        val kkDialog = DialogFactory.createRestoreFailedDialog(activity)
        DialogFragmentHelper.showDialogReplacingTag(
            kkDialog, childFragmentManager, "restoreFailedDialogTag"
        )
        logRestoreResult(false)
    }

    private fun logRestoreResult(isSucceeded: Boolean) {
        // sending GA data to data dimension
        val map: ArrayMap<GoogleAnalyticsTracker.DimensionKey, Any> =
            ArrayMap()
        // The map has a single dimension, RESTORE_SUCCESS, holding the boolean result.
        map[GoogleAnalyticsTracker.DimensionKey.RESTORE_SUCCESS] = isSucceeded
        TrackingActions.trackSettings("restore_result", map)
    }

    /**
     * show resume service dialog
     */
    private fun showResumeReminderDialog() {
        val dialog = DialogFactory.createResumeTelasaIdDialog(
            requireActivity(),
            {
                // The OK log is sent before ConfirmResume, so the view model receives the event
                // log first. Cancel sends only its log.
                viewModel.sendIntention(
                    SettingsViewModel.SettingsIntention.SendEventLog(
                        action = "click_ok_button",
                        screenType = ScreenName.SETTINGS_RESUME_POPUP_DIALOG,
                    )
                )
                viewModel.sendIntention(SettingsIntention.ConfirmResume)
            },
            {
                viewModel.sendIntention(
                    SettingsViewModel.SettingsIntention.SendEventLog(
                        action = "click_cancel_button",
                        screenType = ScreenName.SETTINGS_RESUME_POPUP_DIALOG,
                    )
                )
            }
        )
        DialogFragmentHelper.showDialogReplacingTag(
            dialog, childFragmentManager, "resumeReminderDialogTag"
        )
    }

    /**
     * show unsubscribe confirmation dialog
     */
    private fun showUnsubscribeDialog(loginType: LoginType) {
        val dialog = DialogFactory.createUnsubscribeTelasaIdDialog(
            requireActivity(),
            {
                viewModel.sendIntention(
                    SettingsViewModel.SettingsIntention.SendEventLog(
                        action = "click_ok_button",
                        screenType = ScreenName.SETTINGS_UNSUBSCRIBE_POPUP_DIALOG,
                    )
                )
                // After logging, LOLA sends LicenseClick and TELASA_ID sends ConfirmUnsubscribe.
                // Any other login type gets only the log.
                when (loginType) {
                    LoginType.LOLA -> viewModel.sendIntention(SettingsIntention.LicenseClick)
                    LoginType.TELASA_ID -> viewModel.sendIntention(SettingsIntention.ConfirmUnsubscribe)
                    else -> {}
                }
            },
            {
                viewModel.sendIntention(
                    SettingsViewModel.SettingsIntention.SendEventLog(
                        action = "click_cancel_button",
                        screenType = ScreenName.SETTINGS_UNSUBSCRIBE_POPUP_DIALOG,
                    )
                )
            }
        )
        DialogFragmentHelper.showDialogReplacingTag(
            dialog, childFragmentManager, "unsubscribeReminderDialogTag"
        )
    }

    private fun showUnsubscribeReminderDialog() {
        // The dialog's confirm sends LicenseClick, the same intention a LOLA user sends from the
        // unsubscribe dialog.
        val dialog = DialogFactory.createBrowserNotSupportedDialog(requireActivity()) {
            viewModel.sendIntention(SettingsIntention.LicenseClick)
        }
        // This uses the same tag as showUnsubscribeDialog.
        DialogFragmentHelper.showDialogReplacingTag(
            dialog, childFragmentManager, "unsubscribeReminderDialogTag"
        )
    }

    /**
     * navigate to telasa id my account
     */
    private fun openAccountInfo() {
        // The tracking call comes before the attach check, so it is logged even when the activity
        // is gone and nothing opens.
        AnalyticsTracker.trackScreenAction(
            screenType = ScreenName.SETTINGS,
            action = "click_account_info_button"
        )
        val activity: Context = activity ?: return
        val intent = Intent(activity, TelasaIdMyAccountActivity::class.java)
        activity.startActivity(intent)
    }

    private fun buildLoginHintMessage(): CharSequence {
        val browser = getDefaultBrowserName()
        // A null browser name, from a detached fragment or no default browser, selects the default
        // message without a name placeholder.
        val content = if (browser == null) {
            getString(R.string.open_id_remind_user_clear_cookie_after_logout_dialog_message_default)
        } else {
            getString(R.string.open_id_remind_user_clear_cookie_after_logout_dialog_message, browser)
        }
        val link =
            getString(R.string.open_id_remind_user_clear_cookie_after_logout_dialog_message_hyperlink_text)
        // The theme may be null when detached, which ResourcesCompat.getColor accepts.
        val color = ResourcesCompat.getColor(resources, R.color.telasaOrange, activity?.theme)
        return content.createHyperLink(link, color) {
            // The link action checks context at tap time and does nothing once the fragment is
            // detached. The address is fixed here and is not taken from resources.
            context?.let {
                WebLinkListener(
                    it,
                    "",
                    "https://help.streaming.example/faq/howto-login/?app=pf",
                    true
                ).onClick(null)
            }
        }
    }

    private fun bindDownloadWifiOnlyListeners() {
        binding.layoutDownloadWifiOnly.setOnClickListener {
            this.onDownloadWifiOnlyRowClick(
                it
            )
        }
        binding.checkboxDownloadWifiOnly.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onDownloadWifiOnlyChecked(
                buttonView,
                isChecked
            )
        }
    }

    private fun onDownloadWifiOnlyChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        // DownloadService.downloadNetworkController is passed with the new value, so the view
        // model can apply the Wi-Fi-only rule to downloads.
        val intention = SettingsViewModel.SettingsIntention.WiFiDownloadOnlyClick(
            isChecked, DownloadService.downloadNetworkController
        )
        viewModel.sendIntention(intention)
    }

    private fun onDownloadWifiOnlyRowClick(view: View) {
        binding.checkboxDownloadWifiOnly.toggle()
    }

    @SuppressLint("SetTextI18n")
    private fun bindAccountLabel(loginType: LoginType) {
        // Release builds hide the row and its divider and return. The label is never filled in.
        if (!DeviceUtils.isDebuggable()) {
            binding.layoutLoginType.visibility = View.GONE
            binding.loginTypeDivider.visibility = View.GONE
            return
        }

        // The when has no else, so it compiles only while these four constants are every LoginType
        // value.
        val labelName = when (loginType) {
            LoginType.NONE -> "Non-Login"
            LoginType.AMPLIFY -> "Google ID"
            LoginType.TELASA_ID -> "Telasa ID"
            LoginType.LOLA -> "LOLa"
        }
        binding.labelLoginTypeDescription.text = labelName
    }

    private fun bindLoginTitleVisibility(loginType: LoginType) {
        when (loginType) {
            // The login title and its divider appear only for LoginType.NONE.
            // bindSubscribeRowVisibility does the opposite for the logout label.
            LoginType.LOLA, LoginType.TELASA_ID, LoginType.AMPLIFY -> {
                binding.labelLogin.visibility = View.GONE
                binding.loginDivider.visibility = View.GONE
            }

            LoginType.NONE -> {
                binding.labelLogin.visibility = View.VISIBLE
                binding.loginDivider.visibility = View.VISIBLE
            }
        }
    }

    private fun bindSubscribeRowVisibility(loginType: LoginType) {
        when (loginType) {
            LoginType.LOLA, LoginType.TELASA_ID, LoginType.AMPLIFY -> {
                binding.labelLogout.visibility = View.VISIBLE
                binding.logOutDivider.visibility = View.VISIBLE
            }

            LoginType.NONE -> {
                binding.labelLogout.visibility = View.GONE
                binding.logOutDivider.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the label of the device's default browser, if any
     */
    private fun getDefaultBrowserName(): String? {
        // Returns null when the fragment is detached or DeviceUtils finds no default browser.
        val activity = activity ?: return null
        val resInfo = DeviceUtils.getDefaultBrowser(activity) ?: return null
        return DeviceUtils.getAppLabel(activity, resInfo)
    }

    private fun bindWifiOnlyRow(checked: Boolean, visible: Boolean) {
        binding.layoutDownloadWifiOnly.isVisible = visible
        binding.downloadWifiOnlyDivider.isVisible = visible
        // The checked state is written even when the row is hidden. The other checkbox rows behave
        // the same way.
        binding.checkboxDownloadWifiOnly.isChecked = checked
    }

    private fun bindAutoSkipOpEd(visible: Boolean, checked: Boolean) {
        binding.layoutAutoSkipOpEd.isVisible = visible
        binding.autoSkipOpEdDivider.isVisible = visible
        binding.checkboxAutoSkipOpEd.isChecked = checked
    }

    private fun setNotificationChecked(checked: Boolean) {
        binding.checkboxPushNotification.isChecked = checked
    }

    private fun showLoadingView() {
        // The name does not match the view changed here: this shows the error view's root, which
        // holds the retry message.
        binding.errorView.root.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        binding.errorView.root.visibility = View.GONE
    }

    private fun showErrorView() {
        // This shows the settingsLoading progress view. It never touches the error view.
        binding.settingsLoading.visibility = View.VISIBLE
    }

    private fun showContentView() {
        // Also hides settingsLoading, so a Result or IdleState always clears the progress shown by
        // LoadingState or Restoring.
        binding.scrollViewSettings.visibility = View.VISIBLE
        binding.settingsLoading.visibility = View.GONE
    }

    private fun showConfirmDialog() {
        // Only onPositive is overridden, so cancelling the dialog sends nothing.
        VideoDialogFactory.createAuIdLogoutConfirmDialog(
            object : KKDialogPostExecutionListener() {
                override fun onPositive() {
                    viewModel.sendIntention(SettingsViewModel.SettingsIntention.ConfirmClearDownloadHistory)
                }
            }
        ).show(childFragmentManager, "")
    }

    private fun onRefreshClick(view: View?) {
        refreshData2()
    }

    private fun onLogoutClick(view: View) {
        // DownloadService.downloadManager is passed to the view model so that logout can act on
        // downloads. The ShowLogoutDialog effect then leads to the confirm dialog.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.LogoutClick(DownloadService.downloadManager))
        TrackingActions.trackSettings("click_logout_button")
    }

    private fun bindLogoutListener() {
        binding.labelLogout.setOnClickListener { this.onLogoutClick(it) }
    }

    // A guest's login row: OpenSourceLicenseClick's effect (ShowOpenSourceLicense) opens the sign-in choice.
    private fun onManageRowClick(view: View?) {
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.OpenSourceLicenseClick)
    }

    private fun bindManageListener() {
        binding.labelLogin.setOnClickListener { this.onManageRowClick(it) }
    }

    private fun onHowToRowClick(view: View) {
        // The view model replies with ShowSpeedSelectDialog, which carries the speed items shown
        // in the dialog.
        viewModel.sendIntention(SettingsViewModel.SettingsIntention.PlaybackSpeedClick)
    }

    private fun bindDefaultSpeedListener() {
        binding.layoutSpeedSelection.setOnClickListener { this.onHowToRowClick(it) }
    }

    private fun onHowToSubscribeClick() {
        // Analytics tracking using SendEventLog
        viewModel.sendIntention(
            SettingsViewModel.SettingsIntention.SendEventLog(
                action = "click_how_to_subscribe_button"
            )
        )

        // Open subscriptions fragment
        val hostActivity = activity
        // The event log is sent even when the host is not a SettingsActivity, but then nothing
        // opens.
        if (hostActivity is SettingsActivity) {
            hostActivity.openFragment(
                SubscriptionFlowFragment::class.java.name,
                Bundle().apply { putString("ga_screen_name", ScreenName.SETTINGS_HOW_TO_SUBSCRIBE_VIEW.screenName) })
        }
    }

    private fun onSubscribeClick(loginType: LoginType, view: View) {
        // Only AMPLIFY also tracks locally. LoginType.NONE does nothing, even though
        // bindSubscribeAction can show the row for it when an item exists.
        when (loginType) {
            LoginType.AMPLIFY -> {
                viewModel.sendIntention(SettingsIntention.PlanClick)
                TrackingActions.trackSettings("click_subscribe_button")
            }

            LoginType.TELASA_ID -> {
                viewModel.sendIntention(SettingsIntention.ClickResume)
            }

            LoginType.LOLA -> {
                viewModel.sendIntention(SettingsIntention.LoginClick)
            }

            else -> {}
        }
    }

    private fun onResumeClick(loginType: LoginType, view: View) {
        // AMPLIFY sends RegisterClick, the same intention as its unsubscribe action. The two taps
        // differ only by tracking label. TELASA_ID sends DownloadHistoryClick.
        when (loginType) {
            LoginType.AMPLIFY -> {
                viewModel.sendIntention(SettingsIntention.RegisterClick)
                TrackingActions.trackSettings("click_resume_button")
            }

            LoginType.TELASA_ID -> {
                viewModel.sendIntention(SettingsIntention.DownloadHistoryClick)
            }

            else -> {}
        }
    }

    private fun onUpdatePaymentClick(view: View) {
        // UpdatePayment has no login-type branch: every login type sends AccountLinkClick.
        viewModel.sendIntention(SettingsIntention.AccountLinkClick)
        TrackingActions.trackSettings("click_update_payment_button")
    }

    private fun onUnsubscribeClick(loginType: LoginType, view: View) {
        // TELASA_ID sends ClickUnsubscribeButton and LOLA sends ClickBack. NONE does nothing.
        when (loginType) {
            LoginType.AMPLIFY -> {
                viewModel.sendIntention(SettingsIntention.RegisterClick)
                TrackingActions.trackSettings("click_unsubscribe_button")
            }

            LoginType.TELASA_ID -> {
                viewModel.sendIntention(SettingsIntention.ClickUnsubscribeButton)
            }

            LoginType.LOLA -> {
                viewModel.sendIntention(SettingsIntention.ClickBack)
            }

            else -> {}
        }
    }

    private fun openWebView(url: String, actionType: ApiInfo.ActionType) {
        // Action types other than UNSUBSCRIBE or RESUME are tracked as ScreenName.UNKNOWN.
        val screenName = when (actionType) {
            ApiInfo.ActionType.UNSUBSCRIBE -> ScreenName.SETTINGS_UNSUBSCRIBE_LOGIN_WEBVIEW
            ApiInfo.ActionType.RESUME -> ScreenName.SETTINGS_RESUME_LOGIN_WEBVIEW
            else -> ScreenName.UNKNOWN
        }
        val intent = Intent(context, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("web_view_url", url)
        // Every page opened this way asks WebViewActivity to clear all cookies.
        bundle.putBoolean("removeAllCookies", true)
        bundle.putString("ga_screen_name", screenName.screenName)

        // The URL, the cookie flag and the screen name are nested in a Bundle under
        // "fragment_arguments", not set as top-level extras.
        intent.putExtra("fragment_arguments", bundle)
        context?.startActivity(intent)
    }
}
