/*
 * Turns the app's sign-in and sign-out events and tab requests into home-screen state and one-shot
 * UI events. At construction it subscribes to the auth stream of `KVApp`. A successful login or a
 * logout becomes a `ViewModelEvent` sent through a channel, and it usually triggers a forced
 * `loadTab`. `loadTab` applies pending continue-to-watch records, fetches tabs from the
 * repository, trims and extends them in `filterTabs`, picks a selected tab and publishes a
 * `TabState` through LiveData. A job held in the companion makes each new load cancel the previous
 * one, and login requests are mapped to dialogs from token presence and the stored login type.
 */
package com.lanretix.android.raltenia.viewmodel

import app.amplify.SessionExpireHandler
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ui.event.AuthEvent
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.brivalor.video.KVApp
import com.brivalor.video.library.api.data.Resource
import tab.TabConfig
import app.di2.AppService
import home.SendHomeLaunchedStateUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import app.login.LoginLifecycle
import app.login.LoginType
import app.mypage.sections.MyPageTabList
import app.prefs.SettingsPrefs
import app.video.detail.ContinueToWatchRecord
import app.repository.DataRepository
import app.api.request.TokenRequest
import app.state2.TabState
import app.login.usecase.AccountReadyUseCase
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.LoginStatusUseCase
import app.util2.tagOf
import payment.FetchVideosUseCase
import toppage.usecase.GetContinueToWatchRecordsUseCase
import toppage.usecase.RemoveFromContinuousWatchListUseCase
import toppage.usecase.ContinuousWatchListSyncUseCase

/**
 * `defaultDispatcher` runs the post-login checks, session-expiry handling and every channel send,
 * while tab loading and continue-to-watch processing run on `viewModelScope`'s own main
 * dispatcher.
 */
class HomeTabViewModel(
    private val variableController: AppService.ServiceState2,
    private val dataRepository: DataRepository,
    private val settingPreference: SettingsPrefs,
    private val sendHomeLaunchedStateUseCase: SendHomeLaunchedStateUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val shouldLaunchColdStartUseCase: AccountReadyUseCase,
    private val shouldChurnOutUseCase: LoginStatusUseCase,
    private val addToContinuousWatchListUseCase: FetchVideosUseCase,
    private val removeFromContinuousWatchListUseCase: RemoveFromContinuousWatchListUseCase,
    private val storeContinueToWatchRecordsUseCase: ContinuousWatchListSyncUseCase,
    private val getContinueToWatchRecordsUseCase: GetContinueToWatchRecordsUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * One-shot events, collected through `getState4`, each of which reaches a single collector of
     * the channel-backed flow.
     */
    sealed class ViewModelEvent {
        data class NavigateToTelasaIdLoginPage(val userId: String) : ViewModelEvent()
        /**
         * `success` is always true when sent, because failed logins return before an event is
         * built.
         */
        data class PostLogin(
            val success: Boolean,
            val shouldStartColdStart: Boolean,
            val shouldChurnOut: Boolean
        ) : ViewModelEvent()
        /**
         * `requestedTelasaIdUserId` carries the id stored by `logout(userId)` and is cleared right
         * after this event is sent.
         */
        data class PostLogout(
            val isReLoginProgress: Boolean,
            val isSessionExpired: Boolean,
            val debugString: String?,
            val requestedTelasaIdUserId: String?
        ) : ViewModelEvent()
        data class ShowAccountSignOutDialog(val debugString: String? = null) : ViewModelEvent()
        data class ShowTelasaIdLoginRequestDialog(val loginType: LoginType, val userId: String) : ViewModelEvent()
        data class ShowTelasaIdMismatchDialog(val userId: String) : ViewModelEvent()
        object ShowTelasaIdGuestDialog : ViewModelEvent()

        /**
         * Sent after continue-to-watch changes have been applied and synced.
         */
        object RefreshTabs : ViewModelEvent()
    }

    /**
     * Starts `Idle`, and only `Idle` lets a non-refresh `loadTab` call without extras proceed.
     */
    private val stateLiveData: MutableLiveData<TabState> = MutableLiveData(TabState.Idle)
    /**
     * With the default rendezvous capacity, a send suspends until a collector takes the event, so
     * `sendEvent` wraps each send in its own coroutine that waits while nothing collects.
     */
    private val eventChannel = Channel<ViewModelEvent>()
    private val _eventFlow = eventChannel.receiveAsFlow()

    // Disposables
    private var disposable: Disposable? = null

    /**
     * Set by `logout(userId)` and consumed and reset by the next `PostLogout` event.
     */
    private var pendingUserId: String? = null

    /**
     * The subscription starts at construction and lasts until `onCleared` disposes it.
     */
    init {
        observeLoginState()
    }

    fun getState3(): LiveData<TabState> = stateLiveData
    fun getState4() = _eventFlow

    private fun observeLoginState() {
        // Subscribes on the IO scheduler but delivers on the main thread, so `handleEvent` reads
        // `stateLiveData` and `pendingUserId` on the main thread.
        disposable = KVApp.currentInstance().state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> handleEvent(event) }
    }

    private fun handleEvent(event: AuthEvent) {
        when (event) {
            is AuthEvent.PostLogin -> {
                Logger.d(tagOf(), "PostLogin: success " + event.success)

                // A failed login sends no event and starts no reload.
                if (!event.success) { return }
                // Both use-case checks run off the main thread, then a forced reload is requested.
                viewModelScope.launch(defaultDispatcher) {
                    val eventData = ViewModelEvent.PostLogin(
                        true,
                        shouldLaunchColdStartUseCase.isAccountReady(),
                        shouldChurnOutUseCase.isLoggedIn()
                    )
                    sendEvent(eventData)
                    // `refresh = true` bypasses the `Idle` guard, so a new load always replaces
                    // any running one.
                    loadTab(true, null)
                }
            }
            is AuthEvent.PostLogout -> {
                Logger.d(tagOf(), "PostLogout")
                sendEvent(ViewModelEvent.PostLogout(
                    isReLoginProgress = getLoginManagerInstance().isLoginInProgress(),
                    isSessionExpired = event.isSessionExpired,
                    debugString = event.debugString,
                    requestedTelasaIdUserId = pendingUserId)
                )
                pendingUserId = null
                // While a login is in progress no reload happens here; a later successful
                // `PostLogin` reloads instead.
                if (!getLoginManagerInstance().isLoginInProgress()) {
                    loadTab(true, null)
                }
            }
            else -> {}
        }
    }

    /**
     * Hands the login manager and the last login type to `SessionExpireHandler`, and only its
     * `onNotAmplifyManager` callback is handled here, with its string becoming the sign-out
     * dialog's `debugString`.
     */
    fun handleAmplifySessionExpired() = viewModelScope.launch(defaultDispatcher) {
        Logger.d(tagOf(), "handleAmplifySessionExpired: ${getLoginManagerInstance()}")
        SessionExpireHandler.handleSessionExpire(
            getLoginManagerInstance(),
            settingPreference.lastLoginType,
            object : SessionExpireHandler.SessionExpireListener {
                override fun onNotAmplifyManager(s: String) {
                    sendEvent(ViewModelEvent.ShowAccountSignOutDialog(s))
                }
            }
        )
    }

    /**
     * Drains the record queue into add and remove id lists, applies each non-empty list, syncs,
     * then asks for a tab refresh; for example, records ADD 5, REMOVE 7, ADD 9 give added [5, 9]
     * and removed [7].
     */
    fun handleContinueToWatch() {
        viewModelScope.launch {
            val addedVideos = ArrayList<Int>()
            val removedVideos = ArrayList<Int>()

            // A null queue ends the coroutine with no sync and no `RefreshTabs`.
            val actions = getContinueToWatchRecordsUseCase() ?: return@launch
            while(actions.peek() != null) {
                // A null poll after a non-null peek skips to the next peek, and records with any
                // other action are dropped.
                val record = actions.poll() ?: continue
                when (record.action) {
                    ContinueToWatchRecord.ContinueToWatchAction.ADD -> addedVideos.add(record.videoId)
                    ContinueToWatchRecord.ContinueToWatchAction.REMOVE -> removedVideos.add(record.videoId)
                    else -> { }
                }
            }

            if (addedVideos.isNotEmpty()) {
                addToContinuousWatchListUseCase.invoke(addedVideos)
            }
            if (removedVideos.isNotEmpty()) {
                removeFromContinuousWatchListUseCase.invoke(removedVideos)
            }
            // The sync runs even when both lists are empty.
            storeContinueToWatchRecordsUseCase.syncWatchList(null)
            sendEvent(ViewModelEvent.RefreshTabs)
        }
    }

    // Picks the Telasa ID login event for the given user
    fun handleLoginRequest(userId: String) {

        // Without a token the user goes to the login page whatever the stored login type is.
        if (!isLoggedIn()) {
            sendEvent(ViewModelEvent.NavigateToTelasaIdLoginPage(userId))
            return
        }

        // With a token, TELASA_ID shows the guest dialog for an empty id and the mismatch dialog
        // otherwise, LOLA and AMPLIFY show the request dialog, and any other type sends nothing.
        when(getLoginTypeInstance()) {
            LoginType.TELASA_ID -> {
                if (userId.isEmpty()) {
                    sendEvent(ViewModelEvent.ShowTelasaIdGuestDialog)
                } else {
                    sendEvent(ViewModelEvent.ShowTelasaIdMismatchDialog(userId))
                }
            }
            LoginType.LOLA,
            LoginType.AMPLIFY -> {
                sendEvent(ViewModelEvent.ShowTelasaIdLoginRequestDialog(getLoginTypeInstance(), userId))
            }
            else -> { }
        }
    }

    private fun isLoggedIn(): Boolean {
        return !TokenRequest.isTokenMissing()
    }

    /**
     * The same `KVApp` instance whose state stream is observed serves as the login lifecycle.
     */
    private fun getLoginManagerInstance(): LoginLifecycle {
        return KVApp.currentInstance()
    }

    private fun getLoginTypeInstance(): LoginType {
        return settingPreference.loginType
    }

    /**
     * Maps the `tab_name` extra to a tab type, and a missing or unknown name gives null; the
     * explore and mypage values match `exploreTab` and `myPageTab`.
     */
    private fun parseTabId(extra: Bundle): Int? {
        return when(extra.getString("tab_name")) {
            "au_smartpass" -> 3
            "free" -> 2
            "ppv" -> 1
            "unlimited" -> 0
            "mypage" -> 4
            "freemium" -> 7
            "explore" -> 8
            else -> null
        }
    }

    /**
     * Cancels the running load, even one started by another instance, and then fetches and
     * publishes tab state in a new job.
     */
    fun loadTab(refresh: Boolean, extras: Bundle?) {
        // A call that loads nothing (see below) leaves a load in progress to finish, such as the
        // forced reload after sign-in that the main screen's resume would otherwise cancel.
        if (!refresh && stateLiveData.value != TabState.Idle && extras == null) {
            Logger.d(tagOf(), "Ignore this tab loading.")
            return
        }
        loadTabJob?.cancel()

        loadTabJob = viewModelScope.launch {
            // Re-evaluates the same condition inside the job, where the state may have changed
            // since the call.
            if(refresh || stateLiveData.value == TabState.Idle || extras != null) {
                if (getLoginTypeInstance() == LoginType.LOLA) {
                    Logger.d(tagOf(), "Delay a while to avoid loading twice")
                    // The delay can be cancelled, so a newer `loadTab` during it drops this load
                    // before any state changes.
                    delay(1500)
                }

                // From here the state is non-`Idle` unless a cancelled request maps back to
                // `Idle`, so later non-refresh calls without extras are ignored.
                stateLiveData.setValue(TabState.EmptyState)
                // Launched as a separate coroutine on `viewModelScope`, so it is not awaited and
                // is not cancelled with `loadTabJob`.
                handleContinueToWatch()
                val resource = dataRepository.getTabs()
                val tabState = when(resource.status) {
                    Resource.Status.SUCCESS -> {
                        val tabsFromAPI = filterTabs(resource.data ?: emptyList())
                        // The launch log is sent only on success, in its own coroutine.
                        sendHomeScreenLaunchedLog()
                        val duplicateEmails: List<DuplicateEmailType> = DuplicateEmailState.getDuplicateEmails()
                        // Extras win, and an unknown or missing tab_name falls back to the first
                        // tab. Without extras, a missing token selects tab 7, otherwise the first
                        // tab. With no tabs at all, tab 7 is selected.
                        val selectedTabId = if (extras != null) parseTabId(extras) ?: tabsFromAPI.firstOrNull()?.tabType ?: 7 else if(TokenRequest.isTokenMissing()) 7 else tabsFromAPI.firstOrNull()?.tabType ?: 7
                        // True when `filterTabs` appended `myPageTab`; for example, `tab_name`
                        // "ppv" selects 1, while "foo" with tabs [0, 2, 8] falls back to 0.
                        val showMyPageTab = tabsFromAPI.contains(myPageTab)
                        TabState.SuccessState(tabsFromAPI, selectedTabId, showMyPageTab, duplicateEmails)
                    }
                    Resource.Status.ERROR -> {
                        // A cancelled request falls back to the idle state
                        if (resource.message == "CancellationException") {
                            TabState.Idle
                        } else {
                            TabState.ErrorState
                        }
                    }
                    Resource.Status.LOADING -> {
                        // Loading maps to the same `EmptyState` shown during the fetch.
                        TabState.EmptyState
                    }
                }
                // `setValue` must run on the main thread, which `viewModelScope`'s default
                // dispatcher provides.
                stateLiveData.setValue(tabState)
            } else {
                Logger.d(tagOf(), "Ignore this tab loading.")
            }
        }
    }

    /**
     * Example: API tabs [0, 1, 2, 3] with a token and provider "au" give [0, 1, 2, 8, 4], the same
     * tabs with no token give [0, 1, 2, 8], and an empty list gives an empty result with no
     * explore tab.
     */
    private fun filterTabs(tabsFromAPI: List<TabConfig>): List<TabConfig> {
        // At most 3 tabs from the API, then the local explore tab and, for some login providers, the my page tab
        return tabsFromAPI.takeIf { !it.isEmpty() }?.let {
            // `toMutableList` copies the sublist, so the additions leave the API list untouched.
            it.subList(0, minOf(it.size, 3)).toMutableList().apply {
                add(exploreTab)
                // My page is added only when a token exists and the provider is one of the listed
                // strings.
                if (!TokenRequest.isTokenMissing() && listOf(
                        "au", "wow",
                        "idp:google", "idp:telasa",
                        "telasa_id_uq", "telasa_id_amazoniap"
                    ).contains(variableController.loginProvider)) { add(myPageTab) }
            }
        } ?: emptyList()
    }

    /**
     * Each call launches its own coroutine, so events from separate calls are not guaranteed to
     * arrive in call order.
     */
    private fun sendEvent(event: ViewModelEvent) = viewModelScope.launch(defaultDispatcher) {
        eventChannel.send(event)
    }

    private fun sendHomeScreenLaunchedLog() = viewModelScope.launch {
        sendHomeLaunchedStateUseCase(Unit)
    }

    /**
     * Stores the id so that the next `PostLogout` event carries it.
     */
    suspend fun logout(userId: String?) {
        pendingUserId = userId
        logout()
    }

    private suspend fun logout() {
        // Resets the login manager chosen by type.
        getLoginManagerUseCase(GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE)).reset()
    }

    override fun onCleared() {
        // Stops the auth subscription, and coroutines in `viewModelScope` are cancelled by the
        // `ViewModel` itself.
        disposable?.dispose()
    }

    companion object {
        private val TAG = HomeTabViewModel::class.java.simpleName
        /**
         * A single shared instance whose type 8 matches the "explore" value in `parseTabId`.
         */
        private val exploreTab = TabConfig().apply {
            tabType = 8
        }
        /**
         * `contentUrl` is computed once, when the companion is initialized.
         */
        private val myPageTab = TabConfig().apply {
            tabType = 4
            contentUrl = MyPageTabList.getMyPageUrl()
        }
        // Shared by all instances so that a new tab load cancels the previous one
        private var loadTabJob: Job? = null
    }
}
