/*
 * Drives a subscription purchase screen by rendering states and one-off effects from
 * OpenIDSubscriptionViewModel and sending user intentions back to it. Each onStart launches one
 * collector for the state flow and one for the effect flow, then asks for plan data using a SKU
 * read from resources; onStop cancels both collectors. A Loaded state fills in the plan text and
 * attaches the click listeners. A Subscribing state keeps the page visible but detaches those
 * listeners and shows a transparent overlay. Effects open web pages, show dialogs whose buttons
 * end the activity, or finish it with a result code and analytics events.
 */
package com.lanretix.android.raltenia.feature.openid.presentation

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.viewModels
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.analytics.TrackingActions
import app.subscription2.HiltOpenIDActivity
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.emailTypesString
import com.brivalor.video.library.protocol.ProtocolHub
import app.ui.binding.OpenIdSubscriptionBinding
import app.util.DeviceUtils
import app.connectivity.DialogFactory
import ui.dialog.DialogFragmentHelper
import kotlinx.coroutines.Job
import app.raltenia.playback.Logger
import app.video.detail.OpenIDSubscriptionPageData
import screen.ScreenName
import app.di2.AppService
import analytics.repro.ReproEventTracker
import jf.GoogleAnalyticsTracker.DimensionKey
import app.util2.dpToPx
import app.util2.tagOf
import app.weblink.WebLinkListener

class OpenIDSubscriptionActivity : HiltOpenIDActivity() {

    /**
     * Scoped to this activity, so the same view model instance survives configuration changes and
     * keeps its state and pending effects.
     */
    private val viewModel: OpenIDSubscriptionViewModel by viewModels()

    /**
     * Assigned in onCreate before any other lifecycle callback runs. Every method here that
     * touches views depends on that order.
     */
    private lateinit var binding: OpenIdSubscriptionBinding

    /**
     * Kept so that onStop can cancel this collector. Each onStart launches a fresh one.
     */
    private var stateCollectJob: Job? = null
    /**
     * Collector for the one-shot effect flow. It is paired with stateCollectJob and follows the
     * same start and stop cycle.
     */
    private var actionCollectJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OpenIdSubscriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar's navigation button goes through onBackPressed, so it records the same
        // close-button event as the system back action.
        binding.openIdSubscriptionAppBar.setNavigationOnClickListener {
            onBackPressed()
        }
        // A large Z translation makes the loading overlay draw above sibling views with lower
        // elevation, so the spinner and its background cover the page content.
        ViewCompat.setTranslationZ(binding.subscriptionLoadingLayout.root, 999f)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen counts as a new screen view.
        AnalyticsTracker.trackScreen(activity = this)
        ReproEventTracker.trackScreenView(ScreenName.SUBSCRIPTION_PAGE)
    }

    override fun onStart() {
        super.onStart()
        // Re-launched on every start. Without the cancel in onStop, each return to the foreground
        // would add another collector, and every state would be handled more than once.
        stateCollectJob = lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                handleUiEvent(state)
            }
        }
        actionCollectJob = lifecycleScope.launchWhenStarted {
            viewModel.eventFlow.collect { action ->
                handleEffect(action)
            }
        }
        val sku = getString(R.string.telasa_subscription_sku)
        // LoadData is sent on every start, not just on creation, so the plan is requested again
        // each time the screen becomes visible.
        viewModel.sendIntention(OpenIDSubscriptionViewModel.Intention.LoadData(sku, this))
    }

    override fun onStop() {
        super.onStop()
        stateCollectJob?.cancel()
        actionCollectJob?.cancel()
    }

    /**
     * Records the close action before super runs, so the event is logged even though the activity
     * then finishes with the default result.
     */
    override fun onBackPressed() {
        TrackingActions.trackSubscription(PARAM_CLICK_CLOSE_BUTTON)
        super.onBackPressed()
    }

    /**
     * Maps each one-off effect to a single UI reaction. The when has no else branch, so a new
     * Effect subtype must be handled here before the code compiles, as long as Effect is sealed.
     */
    private fun handleEffect(effect: OpenIDSubscriptionViewModel.Effect) {
        when (effect) {
            is OpenIDSubscriptionViewModel.Effect.SubscriptionSucceeded -> {
                onPurchaseSuccess()
            }

            is OpenIDSubscriptionViewModel.Effect.ShowNoNetwork -> {
                // ShowNoNetwork leads to the dialog built by createIabNotSupportedDialog, and
                // ShowUnavailable leads to the play-console error dialog.
                showIabNotSupportedDialog()
            }

            is OpenIDSubscriptionViewModel.Effect.ShowUnavailable -> {
                showPlayConsoleErrorDialog()
            }

            is OpenIDSubscriptionViewModel.Effect.ShowError -> {
                showSomethingWentWrongDialog()
            }

            is OpenIDSubscriptionViewModel.Effect.ShowVerifyFailed -> {
                showPurchaseFailedDialog()
            }

            is OpenIDSubscriptionViewModel.Effect.OpenUtilizationProtocolWebPage -> {
                // The terms link uses its own opener. The other three link effects share
                // openWebPage, and both openers build the same WebLinkListener.
                openUtilizationWebPage(effect.url)
            }

            is OpenIDSubscriptionViewModel.Effect.OpenDeviceCompatibilityLink -> {
                openWebPage(effect.url)
            }

            is OpenIDSubscriptionViewModel.Effect.OpenSpecifiedCommercialTransactionActLink -> {
                openWebPage(effect.url)
            }

            is OpenIDSubscriptionViewModel.Effect.OpenHelpPage -> {
                openWebPage(effect.url)
            }

            is OpenIDSubscriptionViewModel.Effect.ShowAccountHold -> {
                showUpdatePaymentDialog()
            }

            is OpenIDSubscriptionViewModel.Effect.RemindOfMultiSubscription -> {
                showMultiSubscriptionDialog(effect.duplicateSubscriptionIdTypes)
            }
        }
    }

    /**
     * Used as the exit callback of every non-cancelable error dialog. setResult must run before
     * finish so the caller receives 257. The tracking call after finish still runs, because finish
     * only schedules the activity's destruction.
     */
    private fun finishWithCancelled() {
        setResult(RESULT_SUBSCRIBE_CANCELED)
        finish()
        trackSubscribeResult(false)
    }

    private fun openWebPage(url: String) {
        Logger.e(tagOf(this), "Opening web page: $url")
        // The listener is built with an empty second argument and then triggered directly with a
        // null view, because no real click drives it.
        WebLinkListener(this, "", url, true).onClick(null)
    }

    private fun openUtilizationWebPage(url: String) {
        Logger.e(tagOf(this), "Opening utilization protocol web page: $url")
        WebLinkListener(this, "", url, true).onClick(null)
    }

    /**
     * Notifies listeners registered under the IAB subscribe result key, then returns 256 to the
     * caller and finishes. It records a successful result and an attribution event read from a
     * string resource.
     */
    private fun onPurchaseSuccess() {
        AppService.notifyTeleportationListener(
            ProtocolHub.EventKey.IAB_SUBSCRIBE_RESULT.key,
            null,
            tagOf(this),
        )
        setResult(RESULT_SUBSCRIBE_SUCCESS)
        finish()
        trackSubscribeResult(true)
        val adjustToken = getString(R.string.adjust_subscribe_iab_success_token)
        reportAdjustToken(adjustToken)
    }

    /**
     * Called only from the multiple-subscription dialog's positive button. It sends
     * ContinueToSubscribe rather than Subscribe, with the app's package name as the campaign code.
     */
    private fun dispatchPurchaseAction() {
        val campaignCode = packageName
        viewModel.sendIntention(
            OpenIDSubscriptionViewModel.Intention.ContinueToSubscribe(
                this,
                campaignCode,
            ),
        )
    }

    /**
     * Rebuilds the screen from each state. Initial only hides content and leaves the overlay as it
     * is. Error hides both content and overlay, so the screen relies on an effect dialog to
     * explain the failure.
     */
    private fun handleUiEvent(state: OpenIDSubscriptionViewModel.State) {
        when (state) {
            is OpenIDSubscriptionViewModel.State.Initial -> {
                hideContent()
            }

            is OpenIDSubscriptionViewModel.State.Loading -> {
                hideContent()
                showLoading()
            }

            is OpenIDSubscriptionViewModel.State.Error -> {
                hideLoading()
                hideContent()
            }

            is OpenIDSubscriptionViewModel.State.Loaded -> {
                showContent()
                hideLoading()
                bindPlanInfo(state.data)
                enableActions()
            }

            is OpenIDSubscriptionViewModel.State.Subscribing -> {
                // Content stays visible under a transparent overlay, and every link and button is
                // detached, so a purchase cannot be started twice while one is in progress.
                showContent()
                bindPlanInfo(state.data)
                disableActions()
                showTransparentLoading()
            }
        }
    }

    /**
     * Runs on every Loaded and Subscribing emission. Each call rebuilds all spans from scratch, so
     * repeated states replace the text instead of adding to it.
     */
    private fun bindPlanInfo(pageData: OpenIDSubscriptionPageData) = binding.apply {
        setPlanTitle(pageData.priceWithCurrency)
        setFreeTrialVisible(pageData.isFreeTrialAvailable)
        setWarningTitle()
        setWarningBullets(pageData.priceWithCurrency)
    }

    private fun showPlayConsoleErrorDialog() {
        val playConsoleErrorDialog = DialogFactory.createPlayConsoleErrorDialog(this) {
            finishWithCancelled()
        }.apply {
            // Not cancelable, so back presses and outside taps do not dismiss the dialog. Its
            // callback is the only way it ends the activity, through finishWithCancelled.
            isCancelable = false
        }
        // Each dialog type is shown under its own fixed tag from the companion object.
        DialogFragmentHelper.showDialogReplacingTag(
            playConsoleErrorDialog,
            supportFragmentManager,
            DIALOG_TAG_PLAY_CONSOLE_SETTING_ERROR,
        )
    }

    private fun showIabNotSupportedDialog() {
        val iabNotSupportDialog = DialogFactory.createIabNotSupportedDialog(this) {
            finishWithCancelled()
        }.apply {
            isCancelable = false
        }
        DialogFragmentHelper.showDialogReplacingTag(
            iabNotSupportDialog,
            supportFragmentManager,
            DIALOG_TAG_IAB_FEATURE_NOT_SUPPORT,
        )
    }

    private fun showPurchaseFailedDialog() {
        val purchaseFailedDialog = DialogFactory.createSubscriptionFailedDialog(this) {
            finishWithCancelled()
        }.apply {
            isCancelable = false
        }
        DialogFragmentHelper.showDialogReplacingTag(
            purchaseFailedDialog,
            supportFragmentManager,
            DIALOG_TAG_PURCHASE_FAILED,
        )
    }

    private fun reportAdjustToken(token: String) {
        AnalyticsTracker.trackAdjustEvent(token)
    }

    private fun showSomethingWentWrongDialog() {
        val somethingWentWrongDialog = DialogFactory.createSubscriptionWentWrongDialog(this) {
            finishWithCancelled()
        }.apply {
            isCancelable = false
        }
        DialogFragmentHelper.showDialogReplacingTag(
            somethingWentWrongDialog,
            supportFragmentManager,
            DIALOG_TAG_SOMETHING_WENT_WRONG,
        )
    }

    /**
     * Unlike the error dialogs, this one is cancelable. Cancelling only records the action and
     * leaves the activity open on the current state. Continuing records the action and then
     * retries the purchase through dispatchPurchaseAction.
     */
    private fun showMultiSubscriptionDialog(emailTypes: List<DuplicateEmailType>) {
        val multipleSubscriptionDialog = DialogFactory.createMultipleSubscriptionDialog(
            activity = this,
            idTypesString = emailTypes.emailTypesString(this),
            onCancel = {
                AnalyticsTracker.trackScreenAction(
                    screenType = ScreenName.GOOGLE_ID_CHECK_DOUBLE_SUBSCRIPTION_DIALOG,
                    action = PARAM_CLICK_CANCEL_BUTTON,
                )
            },
            onPositive = {
                AnalyticsTracker.trackScreenAction(
                    screenType = ScreenName.GOOGLE_ID_CHECK_DOUBLE_SUBSCRIPTION_DIALOG,
                    action = PARAM_CLICK_CONTINUE_BUTTON,
                )
                dispatchPurchaseAction()
            },
        ).apply {
            isCancelable = true
        }
        DialogFragmentHelper.showDialogReplacingTag(
            multipleSubscriptionDialog,
            supportFragmentManager,
            DIALOG_TAG_MULTI_SUBSCRIPTION,
        )
        // The dialog's screen view is recorded after the show call, and separately from the button
        // actions recorded in the callbacks above.
        AnalyticsTracker.trackScreen(ScreenName.GOOGLE_ID_CHECK_DOUBLE_SUBSCRIPTION_DIALOG)
    }

    /**
     * Shown for an account-hold effect. Both buttons finish the activity without calling
     * setResult, so the caller receives the platform default, RESULT_CANCELED.
     */
    private fun showUpdatePaymentDialog() {
        val updatePaymentDialog = DialogFactory.createAccountHoldDialog(
            activity = this,
            onPositive = ::onAgreeUpdatePaymentMethod,
            onNegative = ::onDisagreeUpdatePaymentMethod,
        ).apply {
            isCancelable = false
        }
        DialogFragmentHelper.showDialogReplacingTag(
            updatePaymentDialog,
            supportFragmentManager,
            DIALOG_TAG_UPDATE_PAYMENT_METHOD,
        )
    }

    /**
     * Opens the device's subscription management page through DeviceUtils and then closes this
     * screen.
     */
    private fun onAgreeUpdatePaymentMethod() {
        DeviceUtils.openSubscriptionPage(this)
        finish()
    }

    private fun onDisagreeUpdatePaymentMethod() {
        finish()
    }

    /**
     * Sends one subscribe_result event with a single SUBSCRIBE_SUCCESS dimension. This is true
     * from onPurchaseSuccess and false from finishWithCancelled.
     */
    private fun trackSubscribeResult(isSuccess: Boolean) {
        val event = PARAM_CLICK_SUBSCRIBE_RESULT
        val map = ArrayMap<DimensionKey, Any>().apply {
            put(DimensionKey.SUBSCRIBE_SUCCESS, isSuccess)
        }
        TrackingActions.trackSubscription(event, map)
    }

    private fun setFreeTrialVisible(visible: Boolean) = binding.apply {
        subscriptionPlanFreeTrialInformation.isVisible = visible
        freeTrialInformation.isVisible = visible
    }

    /**
     * The four set*Enabled helpers share one pattern. Setting a listener also makes the view
     * clickable, but clearing it with null does not reset that flag, so isClickable is set to
     * false explicitly.
     */
    private fun setHelpLinkEnabled(enabled: Boolean) = binding.apply {
        if (enabled) {
            helpPageLinkText.setOnClickListener {
                viewModel.sendIntention(
                    OpenIDSubscriptionViewModel.Intention.OpenHelp,
                )
                TrackingActions.trackSubscription(PARAM_CLICK_HELP_PAGE_LINK)
            }
        } else {
            helpPageLinkText.setOnClickListener(null)
            helpPageLinkText.isClickable = false
        }
    }

    private fun setDescriptionEnabled(enabled: Boolean) = binding.apply {
        if (enabled) {
            specifiedCommercialTransactionActLinkText.setOnClickListener {
                viewModel.sendIntention(
                    OpenIDSubscriptionViewModel.Intention.OpenTransactionLink,
                )
                TrackingActions.trackSubscription(PARAM_CLICK_DESCRIPTION_BTN)
            }
        } else {
            specifiedCommercialTransactionActLinkText.setOnClickListener(null)
            specifiedCommercialTransactionActLinkText.isClickable = false
        }
    }

    private fun setPlanTitle(priceWithCurrency: String) = binding.apply {
        subscriptionPlanTitleAndPrice.text = getString(
            R.string.subscription_page_plan_title_and_jp_price,
            priceWithCurrency,
        )
    }

    /**
     * The subscribe click sends Subscribe with the package name as the campaign code, then records
     * the tap with both TrackingActions and ReproEventTracker.
     */
    private fun setSubscribeEnabled(enabled: Boolean) {
        with(binding.subscriptionButtonLayout) {
            if (enabled) {
                root.setOnClickListener {
                    val campaignCode = packageName
                    viewModel.sendIntention(
                        OpenIDSubscriptionViewModel.Intention.Subscribe(
                            this@OpenIDSubscriptionActivity,
                            campaignCode,
                        ),
                    )
                    TrackingActions.trackSubscription(PARAM_CLICK_SUBSCRIBE_BUTTON)
                    ReproEventTracker.trackEvent(REPRO_CLICK_SUBSCRIBE_NORMAL)
                }
            } else {
                root.setOnClickListener(null)
                root.isClickable = false
            }
        }
    }

    private fun setTermsEnabled(enabled: Boolean) = binding.apply {
        if (enabled) {
            utilizationProtocolLinkText.setOnClickListener {
                viewModel.sendIntention(
                    OpenIDSubscriptionViewModel.Intention.OpenUtilizationProtocol,
                )
                TrackingActions.trackSubscription(PARAM_CLICK_TERMS_OF_USE_LINK)
            }
        } else {
            utilizationProtocolLinkText.setOnClickListener(null)
            utilizationProtocolLinkText.isClickable = false
        }
    }

    /**
     * Called only for the Loaded state. disableActions is its exact inverse and is called only for
     * Subscribing.
     */
    private fun enableActions() {
        setSubscribeEnabled(true)
        setTermsEnabled(true)
        setDescriptionEnabled(true)
        setHelpLinkEnabled(true)
    }

    private fun disableActions() {
        setSubscribeEnabled(false)
        setTermsEnabled(false)
        setDescriptionEnabled(false)
        setHelpLinkEnabled(false)
    }

    private fun showContent() {
        binding.subscriptionPageContent.visibility = View.VISIBLE
    }

    private fun hideContent() {
        binding.subscriptionPageContent.visibility = View.GONE
    }

    /**
     * The opaque default background hides the page during the first load. showTransparentLoading
     * uses the same overlay but lets the page show through while subscribing.
     */
    private fun showLoading() {
        binding.subscriptionLoadingLayout.root.isVisible = true
        binding.subscriptionLoadingLayout.root.setBackgroundResource(
            R.color.background_default,
        )
    }

    private fun showTransparentLoading() {
        binding.subscriptionLoadingLayout.root.isVisible = true
        binding.subscriptionLoadingLayout.root.setBackgroundResource(R.color.transparent)
    }

    private fun hideLoading() {
        binding.subscriptionLoadingLayout.root.isVisible = false
    }

    /**
     * Wraps each warning item in a BulletSpan that covers the whole item, then joins the items in
     * order into one text. The one-int BulletSpan constructor uses the value as the gap width
     * between the bullet and the text.
     */
    private fun setWarningBullets(priceWithCurrency: String) {
        val warningItems = buildWarningItems(priceWithCurrency)
        val bulletRadius = 12.dpToPx
        val content = SpannableStringBuilder()
        for (item in warningItems) {
            val bulletSpan = SpannableString(item)
            bulletSpan.setSpan(
                BulletSpan(bulletRadius),
                0,
                item.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            content.append(bulletSpan)
        }
        binding.unlimitedPlanWarningContent.text = content
        // LinkMovementMethod is needed for the ClickableSpan from buildWarningText to receive
        // taps. Without it, the highlighted part would be colored but would not respond.
        binding.unlimitedPlanWarningContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The title uses CustomBulletSpan, built with 16 dp and a bullet string from resources,
     * instead of the platform BulletSpan used for the items below it.
     */
    private fun setWarningTitle() {
        val bulletPoint =
            getString(R.string.subscription_page_subscribe_warning_title_bullet)
        val titleText = getString(R.string.subscription_page_subscribe_warning_title)
        val titleSpannable = SpannableString(titleText).apply {
            setSpan(
                CustomBulletSpan(16.dpToPx, bulletPoint),
                0,
                titleText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        binding.unlimitedPlanWarningTitle.text = titleSpannable
    }

    /**
     * The items are built in a fixed display order. The seventh entry is the spannable from
     * buildWarningText, and the third is formatted with the plan price.
     */
    private fun buildWarningItems(priceWithCurrency: String): List<CharSequence> =
        listOf(
            getString(R.string.subscription_page_subscribe_warning_2),
            getString(R.string.subscription_page_subscribe_warning_3),
            getString(R.string.subscription_page_subscribe_warning_4, priceWithCurrency),
            getString(R.string.subscription_page_subscribe_warning_5),
            getString(R.string.subscription_page_subscribe_warning_6),
            getString(R.string.subscription_page_subscribe_warning_7),
            buildWarningText(this),
            getString(R.string.subscription_page_subscribe_warning_9),
        )

    /**
     * Joins three strings and applies the color and click spans only to the middle one. For
     * example, if part1 has 10 characters and part2 has 4, both spans cover indices 10 to 14, and
     * 14 is exclusive.
     */
    private fun buildWarningText(context: Context): SpannableString {
        val part1 = getString(R.string.subscription_page_subscribe_warning_8_part1)
        val part2 = getString(R.string.subscription_page_subscribe_warning_8_part2)
        val part3 = getString(R.string.subscription_page_subscribe_warning_8_part3)
        return SpannableString(part1 + part2 + part3).apply {
            val startIndex = part1.length
            val endIndex = part1.length + part2.length
            val foregroundColorSpan = ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.telasaOrange),
            )
            val clickableSpan = object : UnderlinelessClickableSpan() {
                // This only sends the intention. Any page is opened later by handleEffect, when an
                // OpenDeviceCompatibilityLink effect arrives.
                override fun onClick(widget: View) {
                    viewModel.sendIntention(
                        OpenIDSubscriptionViewModel.Intention.OpenDeviceCompatibility,
                    )
                    TrackingActions.trackSubscription(PARAM_CLICK_CLICK_HERE_BUTTON)
                }
            }
            setSpan(
                foregroundColorSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    companion object {

        /**
         * Action names passed to TrackingActions.trackSubscription or to
         * AnalyticsTracker.trackScreenAction for the multiple-subscription dialog.
         */
        private const val PARAM_CLICK_CLICK_HERE_BUTTON = "click_here_button"

        private const val PARAM_CLICK_SUBSCRIBE_BUTTON = "click_subscribe_button"
        private const val PARAM_CLICK_TERMS_OF_USE_LINK = "click_terms_of_use_link"
        private const val PARAM_CLICK_HELP_PAGE_LINK = "click_help_page_link"
        private const val PARAM_CLICK_DESCRIPTION_BTN = "click_description_button"
        private const val PARAM_CLICK_CLOSE_BUTTON = "click_close_button"
        private const val PARAM_CLICK_SUBSCRIBE_RESULT = "subscribe_result"
        private const val PARAM_CLICK_CANCEL_BUTTON = "click_cancel_button"
        private const val PARAM_CLICK_CONTINUE_BUTTON = "click_continue_button"
        /**
         * Event name passed to ReproEventTracker.trackEvent when the subscribe button is tapped.
         */
        private const val REPRO_CLICK_SUBSCRIBE_NORMAL = "\u3010タップ】加入"

        /**
         * Fixed fragment tags, one per dialog type, used when showing dialogs through
         * DialogFragmentHelper.
         */
        private const val DIALOG_TAG_IAB_FEATURE_NOT_SUPPORT = "iabFeatureNotSupportDialog"
        private const val DIALOG_TAG_PLAY_CONSOLE_SETTING_ERROR = "playConsoleSettingErrorDialog"
        private const val DIALOG_TAG_PURCHASE_FAILED = "purchaseFailedDialog"
        private const val DIALOG_TAG_SOMETHING_WENT_WRONG = "somethingWentWrongDialog"
        private const val DIALOG_TAG_MULTI_SUBSCRIPTION = "multiSubscriptionDialog"
        private const val DIALOG_TAG_UPDATE_PAYMENT_METHOD = "updatePaymentMethodDialogTag"

        // Result codes returned to the launching screen
        private const val RESULT_SUBSCRIBE_SUCCESS = 256
        private const val RESULT_SUBSCRIBE_CANCELED = 257
    }
}
