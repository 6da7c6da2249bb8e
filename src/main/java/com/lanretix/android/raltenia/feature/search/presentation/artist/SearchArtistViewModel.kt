/*
 * Runs the artist search screen in MVI form, starting in the Initial state. handleIntention either
 * starts a search or logs an analytics event. A search sends Loading and then FetchDataDone, and
 * reduce turns each action into the matching State. The Result state carries the paging flow
 * together with a click callback, and that callback emits NavigateToArtistDetail as a side effect
 * instead of a new state.
 */
package com.lanretix.android.raltenia.feature.search.presentation.artist

import analytics.EventTracker
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import com.brivalor.video.library.objects.content.Artist
import app.mvi.MviViewModel
import screen.ScreenName
import search2.GetSearchArtistPagingUseCase

class SearchArtistViewModel(
    private val getSearchArtistsPagingFlowSource: GetSearchArtistPagingUseCase,
    private val sendEventLogUseCase: EventTracker,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<SearchArtistViewModel.Intention, SearchArtistViewModel.Action, SearchArtistViewModel.State, SearchArtistViewModel.SideEffect>(
    (defaultDispatcher), SearchArtistViewModel.State.Initial
) {


    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.LoadSearchArtistPagingFlow -> loadSearchArtistPagingFlow(intention.query)
            is Intention.SendEventLog -> sendEventLog(
                intention.action,
                intention.screenType,
                intention.label,
                intention.data
            )
        }
    }

    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.Loading -> State.Loading
            is Action.FetchDataDone -> State.Result(action.artistPagingFlow) { artist -> navigateToArtistDetail(artist) }
            is Action.LoadError -> State.Error(action.error)
        }
    }


    fun sendEventLog(
        action: String,
        screenName: ScreenName?,
        label: String?,
        data: Any?
    ) {
        // A null screen name falls back to ScreenName.MY_PAGE, so an event with no screen is
        // logged under that screen.
        sendEventLogUseCase.track(
            EventTracker.EventParams(
                screenName = screenName ?: ScreenName.MY_PAGE,
                action = action,
                label = label,
                data = data
            )
        )
    }

    sealed class State {
        object Initial : State()
        object Loading : State()

        /**
         * Holds the exception that was carried by Action.LoadError.
         */
        data class Error(val exception: Exception) : State()
        data class Result(
            val artistPagingFlow: Flow<PagingData<Artist>>,
            val onArtistClick: (Artist) -> Unit
        ) : State()
    }

    sealed class Intention {
        data class LoadSearchArtistPagingFlow(
            val query: String
        ) : Intention()

        data class SendEventLog(
            val action: String,
            val screenType: ScreenName?,
            val label: String?,
            val data: Any?
        ) : Intention()
    }

    sealed class Action {
        object Loading : Action()

        data class LoadError(val error: Exception) : Action()

        data class FetchDataDone(val artistPagingFlow: Flow<PagingData<Artist>>) : Action()
    }

    sealed class SideEffect {
        data class NavigateToArtistDetail(val artist: Artist) : SideEffect()
    }

    /**
     * Each call launches a new coroutine on defaultDispatcher and returns its Job, and every query
     * builds a new paging flow.
     */
    fun loadSearchArtistPagingFlow(query: String) = viewModelScope.launch(defaultDispatcher) {
        // Loading is sent first, so the view is in the Loading state until the flow is ready.
        sendAction(Action.Loading)
        // cachedIn keeps the loaded pages in viewModelScope, so a view that collects again gets
        // the cached pages instead of starting a new load.
        val artistPagingFlow = getSearchArtistsPagingFlowSource(query).cachedIn(viewModelScope)
        sendAction(Action.FetchDataDone(artistPagingFlow))
    }

    /**
     * Navigation goes out through sendEvent as a SideEffect and leaves the current Result state as
     * it is.
     */
    fun navigateToArtistDetail(artist: Artist) = viewModelScope.launch(defaultDispatcher) {
        sendEvent(SideEffect.NavigateToArtistDetail(artist))
    }
}
