package com.lanretix.android.raltenia.feature.mypage.presentation

import androidx.lifecycle.viewModelScope
import app.amplify.SessionExpireHandler
import app.login.LoginType
import app.mvi.MviEffect
import app.mvi.MviIntention
import app.mvi.MviState
import app.mvi.MviViewModel
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import kotlinx.coroutines.launch

/**
 * A view model class for MyPage screen.
 */
class MyPageViewModel : MviViewModel<MyPageViewModel.Intention, MyPageViewModel.State, MyPageViewModel.Effect>() {

    /**
     * Contractual elements.
     */
    data class State(
        val result: Result
    ) : MviState {

        /**
         * Holds the artist click callback. The default is a no-op, so clicks do nothing until a
         * real callback is supplied.
         */
        data class Result(
            val onArtistClick: (Artist?) -> Unit = {}
        )
    }

    sealed interface Effect : MviEffect {
        object NavigateToNotice : Effect
        object UpdatePaymentMethod : Effect
        object NavigateToLogin : Effect
        object NavigateToTop : Effect
        data class ShowUnsubscribeReminderDialog(
            val loginType: LoginType
        ) : Effect

        object NavigateToHelp : Effect
        object Dismiss : Effect
    }

    sealed interface Intention : MviIntention

    /**
     * Listener of the session expired.
     */
    private inner class SessionExpiredListener : SessionExpireHandler.SessionExpireListener {

        /**
         * The token is not read; any expiry sends NavigateToHelp. The coroutine runs in
         * viewModelScope, so an expiry after the view model is cleared sends nothing.
         */
        override fun onExpired(token: String) {
            viewModelScope.launch(ioDispatcher()) {
                sendEffect(Effect.NavigateToHelp)
            }
        }
    }

    private suspend fun isColdStart(userInfo: UserInfoData): Boolean {
        return checkColdStart(userInfo.coldStart)
    }

    private suspend fun videoProgressMap(): Map<Int, VideoProgress> {
        return loadVideoProgressMap()
    }

    private fun navigateToResumeFlowPage(loginType: LoginType) {
        viewModelScope.launch {
            // Only AMPLIFY and TELASA_ID lead anywhere; every other login type sends no effect.
            when (loginType) {
                LoginType.AMPLIFY -> sendEffect(Effect.UpdatePaymentMethod)
                LoginType.TELASA_ID -> sendEffect(Effect.NavigateToLogin)
                else -> Unit
            }
        }
    }

    /**
     * Navigates to a subscription flow page.
     */
    private fun navigateToSubscriptionFlowPage(loginType: LoginType) {
        viewModelScope.launch {
            // AMPLIFY logs click_subscribe_button and dismisses. Every other login type logs the
            // how-to event and goes to the top screen. The event is tracked before the effect is
            // sent.
            when (loginType) {
                LoginType.AMPLIFY -> {
                    trackEvent("click_subscribe_button")
                    sendEffect(Effect.Dismiss)
                }
                else -> {
                    trackEvent("click_how_to_subscribe_button")
                    sendEffect(Effect.NavigateToTop)
                }
            }
        }
    }

    /**
     * Navigates to an un-subscription flow page.
     */
    private fun navigateToUnSubscriptionFlowPage(loginType: LoginType) {
        viewModelScope.launch {
            // LOLA and TELASA_ID get a reminder dialog that carries their login type; AMPLIFY
            // opens the notice screen; other types send nothing.
            when (loginType) {
                LoginType.LOLA,
                LoginType.TELASA_ID -> sendEffect(Effect.ShowUnsubscribeReminderDialog(loginType))
                LoginType.AMPLIFY -> sendEffect(Effect.NavigateToNotice)
                else -> Unit
            }
        }
    }
}
