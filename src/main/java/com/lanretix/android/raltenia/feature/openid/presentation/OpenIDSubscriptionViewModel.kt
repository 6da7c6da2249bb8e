/*
 * A view model runs a subscription purchase screen. It loads page data for one SKU or product id,
 * runs the billing purchase flow on that data, and reports each outcome as a one-off Effect. UI
 * Intentions enter handleIntention, which calls private helpers. Those helpers send Actions, and
 * reduce maps each Action to the next State. State goes from Initial to Loading and then to Loaded
 * or Error, and it moves between Loaded and Subscribing while a purchase runs. One
 * GoogleBillingManager is passed to both use cases, and its connection is ended in onCleared.
 */
package com.lanretix.android.raltenia.feature.openid.presentation

import android.app.Activity
import billing.GoogleBillingManager
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import app.content2.ApiResult
import app.video.detail.OpenIDSubscriptionPageData
import billing.usecase.CheckMultipleSubscriptionUseCase
import billing.usecase.LoadSubscriptionPageDataUseCase
import billing.usecase.OpenIDSubscribeUseCase
import app.util2.tagOf

class OpenIDSubscriptionViewModel(
    private val loadSubscriptionPageDataUseCase: LoadSubscriptionPageDataUseCase,
    private val openIDSubscribeUseCase: OpenIDSubscribeUseCase,
    private val checkMultipleSubscriptionUseCase: CheckMultipleSubscriptionUseCase,
    private val googleBillingManager: GoogleBillingManager,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<OpenIDSubscriptionViewModel.Intention, OpenIDSubscriptionViewModel.Action, OpenIDSubscriptionViewModel.State, OpenIDSubscriptionViewModel.Effect>(
    defaultDispatcher, State.Initial
) {
    /**
     * Fixed help page addresses, each sent as the url of exactly one Open effect.
     */
    companion object {
        private const val OPEN_ID_HELP_PAGE_URL = "https://help.videoservice.example/faq/?app=pf"
        private const val OPEN_ID_TRANSACTION_ACT_LINK =
            "https://help.videoservice.example/faq/transaction/?app=pf"
        private const val OPEN_ID_UTILIZATION_RULE_URL =
            "https://help.videoservice.example/user-policy/?app=pf"
        private const val OPEN_ID_DEVICE_COMPATIBILITY_URL =
            "https://help.videoservice.example/faq/mob-spec/?app=pf"
    }

    /**
     * A pure mapping with no side effects. Loaded and Subscribing carry the same page data, so the
     * screen keeps its content during a purchase. FinishSubscribing returns to Loaded whatever the
     * purchase result was.
     */
    override suspend fun reduce(action: Action): State = when (action) {
        is Action.DataLoaded -> {
            State.Loaded(action.data)
        }

        is Action.StartSubscribing -> State.Subscribing(action.data)

        is Action.FinishSubscribing -> State.Loaded(action.data)

        Action.LoadStarted -> State.Loading

        // Error keeps no page data, so a later subscribe attempt from this state gets ShowError.
        Action.LoadFailed -> State.Error
    }

    override suspend fun handleIntention(intention: Intention) {
        Logger.e(tagOf(this), "onIntention: $intention")
        // ContinueToSubscribe goes straight to subscribe and skips the duplicate subscription
        // check that Subscribe performs.
        when (intention) {
            is Intention.LoadData -> loadData(intention.skuOrProductId, intention.activity)
            is Intention.ContinueToSubscribe -> subscribe(intention.activity, intention.packageName)
            Intention.OpenUtilizationProtocol -> openUtilizationProtocolPage()
            Intention.OpenTransactionLink -> openTransactionLinkPage()
            Intention.OpenHelp -> openHelpPage()
            Intention.OpenDeviceCompatibility -> openDeviceCompatibilityPage()
            is Intention.Subscribe -> {
                // Warn about an existing subscription before starting a new one;
                // a failed check falls through to subscribing.
                val multipleCheckResult = checkMultipleSubscriptionUseCase()
                // Only a successful check that reports multiple subscriptions stops the purchase.
                // In that case the reminder effect is the only result, and nothing is bought until
                // another intention arrives.
                when (multipleCheckResult) {
                    is ApiResult.Success -> {
                        if (multipleCheckResult.data.hasMultipleSubscription) {
                            sendEffect(
                                Effect.RemindOfMultiSubscription(
                                    multipleCheckResult.data.duplicateSubscriptionIdTypes
                                )
                            )
                        } else {
                            subscribe(intention.activity, intention.packageName)
                        }
                    }

                    else -> {
                        subscribe(intention.activity, intention.packageName)
                    }
                }
            }
        }
    }

    private suspend fun openHelpPage() {
        sendEffect(Effect.OpenHelpPage(OPEN_ID_HELP_PAGE_URL))
    }

    private suspend fun openTransactionLinkPage() {
        sendEffect(Effect.OpenSpecifiedCommercialTransactionActLink(OPEN_ID_TRANSACTION_ACT_LINK))
    }

    private suspend fun openUtilizationProtocolPage() {
        sendEffect(Effect.OpenUtilizationProtocolWebPage(OPEN_ID_UTILIZATION_RULE_URL))
    }

    private suspend fun openDeviceCompatibilityPage() {
        sendEffect(Effect.OpenDeviceCompatibilityLink(OPEN_ID_DEVICE_COMPATIBILITY_URL))
    }

    /**
     * The purchase needs State.Loaded. For example, if Subscribe arrives twice, the second call
     * finds Subscribing rather than Loaded. It then gets ShowError from getCurrentStatePageData
     * and returns without starting a second purchase.
     */
    private suspend fun subscribe(activity: Activity, packageName: String) {
        val currentState = getCurrentStatePageData() ?: return
        sendAction(Action.StartSubscribing(currentState))
        // The product detail comes from the page data loaded earlier, so loadData must have
        // succeeded before any purchase can start.
        val param = OpenIDSubscribeUseCase.Params(
            googleBillingManager,
            activity,
            currentState.skuOrProductDetail,
            packageName
        )
        val result = openIDSubscribeUseCase.run(param)
        // Loaded is restored from the same snapshot before any result effect is sent, so the
        // screen has left Subscribing by the time it reacts to success or failure.
        sendAction(Action.FinishSubscribing(currentState))
        when (result) {
            is ApiResult.Success -> {
                sendEffect(Effect.SubscriptionSucceeded)
            }

            is ApiResult.Failure -> {
                // Each error type maps to at most one effect. UserCanceled and ItemAlreadyOwned
                // send no effect and only log, leaving the user on the loaded page.
                when (val error = result.error) {
                    is OpenIDSubscribeUseCase.SubscribeError.ConnectionError -> {
                        sendEffect(Effect.ShowNoNetwork)
                    }

                    is OpenIDSubscribeUseCase.SubscribeError.UnknownError -> {
                        sendEffect(Effect.ShowError)
                    }

                    is OpenIDSubscribeUseCase.SubscribeError.VerifyFailed -> {
                        sendEffect(Effect.ShowVerifyFailed)
                    }

                    is OpenIDSubscribeUseCase.SubscribeError.UserCanceled -> {
                        Logger.e(tagOf(this), "User had cancelled subscription billing page.")
                    }

                    is OpenIDSubscribeUseCase.SubscribeError.ItemAlreadyOwned -> {
                        Logger.e(tagOf(this), "User had already subscribed.")
                    }
                }
            }
        }
    }

    /**
     * Ends the connection of the billing manager that was passed to both use cases.
     */
    override fun onCleared() {
        super.onCleared()
        googleBillingManager.endConnection()
    }

    /**
     * Page data is returned only in Loaded. In Initial, Loading, Subscribing and Error it sends
     * ShowError and returns null, so callers can simply stop on null.
     */
    private suspend fun getCurrentStatePageData(): OpenIDSubscriptionPageData? {
        return (state.value as? State.Loaded)?.data ?: run {
            sendEffect(Effect.ShowError)
            null
        }
    }

    private suspend fun loadData(skuOrProductId: String, activity: Activity) {
        // Loading runs only from Initial, so a repeated LoadData is ignored. After a failure the
        // state is Error, so a further LoadData does nothing in this view model.
        if (state.value !is State.Initial) {
            return
        }
        // Moving to Loading before the use case runs makes the Initial guard reject any LoadData
        // that arrives while this load is in progress.
        sendAction(Action.LoadStarted)

        val param = LoadSubscriptionPageDataUseCase.Params(
            googleBillingManager,
            activity,
            skuOrProductId
        )
        when (val result = loadSubscriptionPageDataUseCase.run(param)) {
            is ApiResult.Success -> {
                sendAction(Action.DataLoaded(result.data))
            }

            is ApiResult.Failure -> {
                // LoadFailed is sent before the specific effect, so the state is Error whichever
                // PageState caused the failure.
                sendAction(Action.LoadFailed)
                when (result.error) {
                    is LoadSubscriptionPageDataUseCase.PageState.AccountHoldState -> {
                        sendEffect(Effect.ShowAccountHold)
                    }

                    is LoadSubscriptionPageDataUseCase.PageState.FailureState -> {
                        sendEffect(Effect.ShowError)
                    }

                    is LoadSubscriptionPageDataUseCase.PageState.NoNetworkState -> {
                        sendEffect(Effect.ShowNoNetwork)
                    }

                    is LoadSubscriptionPageDataUseCase.PageState.UnavailableState -> {
                        sendEffect(Effect.ShowUnavailable)
                    }
                }
            }
        }
    }

    /**
     * UI requests. LoadData, ContinueToSubscribe and Subscribe carry the Activity needed by the
     * billing flow, and the others take no arguments.
     */
    sealed class Intention {
        data class LoadData(val skuOrProductId: String, val activity: Activity) : Intention()
        data class ContinueToSubscribe(val activity: Activity, val packageName: String) :
            Intention()

        data class Subscribe(val activity: Activity, val packageName: String) : Intention()
        object OpenUtilizationProtocol : Intention()
        object OpenTransactionLink : Intention()
        object OpenHelp : Intention()
        object OpenDeviceCompatibility : Intention()
    }

    /**
     * Sent only from inside this view model. Each one is turned into a State by reduce.
     */
    sealed class Action {
        data class StartSubscribing(val data: OpenIDSubscriptionPageData) : Action()
        data class FinishSubscribing(val data: OpenIDSubscriptionPageData) : Action()
        data class DataLoaded(val data: OpenIDSubscriptionPageData) : Action()
        object LoadStarted : Action()
        object LoadFailed : Action()
    }

    /**
     * Loaded and Subscribing are the only states that hold page data.
     */
    sealed class State {
        object Initial : State()
        object Loading : State()
        data class Loaded(val data: OpenIDSubscriptionPageData) : State()
        data class Subscribing(val data: OpenIDSubscriptionPageData) : State()
        object Error : State()
    }

    /**
     * One-off events for the screen: pages to open, messages to show, and the purchase result.
     */
    sealed class Effect {
        data class OpenUtilizationProtocolWebPage(val url: String) : Effect()
        data class OpenHelpPage(val url: String) : Effect()
        data class OpenSpecifiedCommercialTransactionActLink(val url: String) :
            Effect()

        object ShowVerifyFailed : Effect()
        data class OpenDeviceCompatibilityLink(val url: String) : Effect()
        /**
         * Lists the duplicate subscription types taken from a successful multiple subscription
         * check.
         */
        data class RemindOfMultiSubscription(
            val duplicateSubscriptionIdTypes: List<DuplicateEmailType>
        ) : Effect()

        object ShowNoNetwork : Effect()

        object ShowUnavailable : Effect()

        object ShowAccountHold : Effect()

        object SubscriptionSucceeded : Effect()

        object ShowError : Effect()

    }
}
