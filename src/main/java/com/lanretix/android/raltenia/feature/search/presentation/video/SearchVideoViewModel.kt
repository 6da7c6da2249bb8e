/*
 * Turns search-screen intents into paged video results, paired with an optional watch-progress map
 * and the user's login type. handleIntention routes each intention: the two load intentions launch
 * coroutines on the default dispatcher that send Loading, build a paging flow cached in
 * viewModelScope and then send FetchDataDone, while SendEventLog goes straight to the tracker.
 * reduce maps each action to the screen State, so the screen sees Loading before Result. Only
 * search launches are tracked, so a new search cancels the previous one but recommendation loads
 * run to completion.
 */
package com.lanretix.android.raltenia.feature.search.presentation.video

import analytics.EventTracker
import analytics.EventTracker.EventParams
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.login.LoginType
import app.login.usecase.GetSettingLoginTypeUseCase
import app.mvi.MviViewModel
import app.search.model.SearchContentItem
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import config.FeatureToggle
import data.error.NoDataException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import screen.ScreenName
import search2.GetDefaultSearchVideoPagingUseCase
import search2.GetSearchVideoPagingUseCase
import search2.GetVideoProgressesUseCase

internal class SearchVideoViewModel(
    private val getSearchVideoPagingFlowUseCase: GetSearchVideoPagingUseCase,
    private val getLoginTypeUseCase: GetSettingLoginTypeUseCase,
    private val getVideoProgressMapFlowUseCase: GetVideoProgressesUseCase,
    private val getRecommendationVideoPagingFlowUseCase: GetDefaultSearchVideoPagingUseCase,
    private val sendEventLogUseCase: EventTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<SearchVideoViewModel.Intention, SearchVideoViewModel.Action,
        SearchVideoViewModel.State, SearchVideoViewModel.Effect>(
    defaultDispatcher,
    SearchVideoViewModel.State.Idle
) {

    /**
     * Holds the latest search coroutine so the next search can cancel it; recommendation loads are
     * never stored here.
     */
    private var searchJob: Job? = null

    /** Combine search video flow and video progress map flow as a single result. **/
    private fun loadSearchVideoPagingFlow(query: String, searchType: SearchType): Job {
        // Stops the previous search at its next suspension point, so a superseded query does not
        // keep running alongside the new one.
        searchJob?.cancel()
        return viewModelScope.launch(defaultDispatcher) {
            val action = Action.Loading
            // Sent before any fetch, so the state passes through Loading before Result arrives.
            sendAction(action = action)

            val loginType = fetchLoginType()

            // cachedIn keeps loaded pages in viewModelScope, so collecting the flow again from the
            // Result state reuses the pages already loaded instead of restarting paging.
            val searchVideoPagingFlow = getSearchVideoPagingFlowUseCase.invoke(
                query = query,
                searchType = searchType
            ).cachedIn(viewModelScope)

            // With the toggle off, the progress flow is null and the Result state carries null for
            // it.
            val videoProgressMapFlow = if (FeatureToggle.isVideoProgressEnable) {
                getVideoProgressMapFlowUseCase.getVideoProgresses()
            } else {
                null
            }

            // Bundles the paging flow, progress flow and login type so the reducer can copy them
            // into a single Result state.
            val dataResult = Action.FetchDataDone(
                contentPagingFlow = searchVideoPagingFlow,
                videoProgressMapFlow = videoProgressMapFlow,
                loginType = loginType
            )

            sendAction(action = dataResult)
        }.also { searchJob = it }
    }

    private fun loadRecommendationVideoPagingFlow() {
        // Not assigned to searchJob, so neither a later search nor a repeated recommendation
        // request cancels this launch.
        viewModelScope.launch(defaultDispatcher) {
            val action = Action.Loading
            sendAction(action = action)

            val recommendationVideoPagingFlow = getRecommendationVideoPagingFlowUseCase.invoke()
                .cachedIn(viewModelScope)

            val videoProgressMapFlow = if (FeatureToggle.isVideoProgressEnable) {
                getVideoProgressMapFlowUseCase.getVideoProgresses()
            } else {
                null
            }

            val loginType = fetchLoginType()

            val dataResult = Action.FetchDataDone(
                contentPagingFlow = recommendationVideoPagingFlow,
                videoProgressMapFlow = videoProgressMapFlow,
                loginType = loginType
            )

            sendAction(action = dataResult)
        }
    }

    override suspend fun handleIntention(intention: Intention) {
        // The Job returned by loadSearchVideoPagingFlow is discarded here; cancellation relies on
        // searchJob instead.
        when (intention) {
            is Intention.LoadSearchVideoPagingFlow -> loadSearchVideoPagingFlow(
                query = intention.query,
                searchType = intention.searchType
            )
            is Intention.LoadRecommendationVideoPagingFlow -> loadRecommendationVideoPagingFlow()

            is Intention.SendEventLog -> sendEventLog(
                action = intention.action,
                screenType = intention.screenType,
                label = intention.label,
                data = intention.data
            )
        }
    }

    /**
     * Idle is only the initial state; no action maps back to it.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            Action.Loading -> State.Loading
            is Action.FetchDataDone -> State.Result(
                action.contentPagingFlow,
                action.videoProgressMapFlow,
                action.loginType
            )

            is Action.LoadError -> State.Error(action.error)
        }
    }

    /**
     * Sends a LoadError wrapping NoDataException, which the reducer turns into State.Error; it
     * does no fetching of its own.
     */
    fun renderErrorViewForEmptyRecommendation() {
        viewModelScope.launch(defaultDispatcher) {
            val action = Action.LoadError(NoDataException())
            sendAction(action = action)
        }
    }

    fun sendEventLog(
        action: String,
        screenType: ScreenName?,
        label: String?,
        data: Any?
    ) {
        // A null screen type falls back to ScreenName.MY_PAGE; for example, sendEventLog("tap",
        // null, null, null) is tracked with MY_PAGE.
        sendEventLogUseCase.track(
            EventParams(
                screenType ?: ScreenName.MY_PAGE,
                action,
                label,
                data
            )
        )
    }

    /**
     * Suspends on the login-type use case, passing Unit as its only input.
     */
    private suspend fun fetchLoginType(): LoginType {
        return getLoginTypeUseCase.run(Unit)
    }

    sealed class Action {
        object Loading : Action()

        /**
         * The content flow is nullable, but both loaders in this class always pass a non-null
         * flow.
         */
        data class FetchDataDone(
            val contentPagingFlow: Flow<PagingData<SearchContentItem>>?,
            val videoProgressMapFlow: StateFlow<Map<Int, VideoProgress>>?,
            val loginType: LoginType
        ) : Action()

        data class LoadError(val error: Exception) : Action()
    }

    sealed class State {
        object Idle : State()

        object Loading : State()

        data class Result(
            val searchContentItemPagingFlow: Flow<PagingData<SearchContentItem>>?,
            val videoProgressMapFlow: StateFlow<Map<Int, VideoProgress>>?,
            val loginType: LoginType
        ) : State()

        data class Error(val exception: Exception) : State()
    }

    /**
     * Declares no subtypes, so this view model has no one-off effects to emit.
     */
    sealed class Effect

    /**
     * Each intention maps to exactly one branch in handleIntention.
     */
    sealed class Intention {
        data class LoadSearchVideoPagingFlow(
            val query: String,
            val searchType: SearchType
        ) : Intention()

        object LoadRecommendationVideoPagingFlow : Intention()

        data class SendEventLog(
            val action: String,
            val screenType: ScreenName?,
            val label: String?,
            val data: Any?
        ) : Intention()
    }
}
