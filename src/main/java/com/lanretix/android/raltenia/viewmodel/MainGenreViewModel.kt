/*
 * Drives a genre screen through MviViewModel's intention, action, state and event cycle.
 * handleIntention takes each Intention and either calls a use case or emits a one-off Event, and
 * reduce maps each resulting Action to a State. Genre loading calls getMainGenresUseCase and turns
 * its Resource status into a Loading, Success or Error action, which reduce turns into Loading,
 * Loaded or Failed. Window layout changes and deep links pass straight through as Events, and
 * screen logs go to the ScreenTracker. State starts as Idle.
 */
package com.lanretix.android.raltenia.viewmodel

import analytics.ScreenTracker
import androidx.window.layout.WindowLayoutInfo
import com.brivalor.video.library.api.data.Resource
import com.brivalor.video.library.objects.content.Catalog
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.DuplicateEmailState
import app.mvi.MviViewModel
import screen.ScreenName
import jf.GoogleAnalyticsTracker
import search2.ClearSearchHistoryUseCase
import search2.GetCatalogsUseCase

class MainGenreViewModel(
    private val getMainGenresUseCase: GetCatalogsUseCase,
    private val loadVideoProgressUseCase: ClearSearchHistoryUseCase,
    private val sendScreenLogUseCase: ScreenTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<MainGenreViewModel.Intention, MainGenreViewModel.Action, MainGenreViewModel.State, MainGenreViewModel.Event>(
    defaultDispatcher,
    State.Idle
) {
    /**
     * Loaded holds the genre list, while Failed carries no error detail.
     */
    sealed class State {
        object Idle : State()
        object Loading : State()
        object Failed : State()
        class Loaded(val genres: List<Catalog>) : State()
    }

    sealed class Intention {
        data class LoadGenres(val isDarkMode: Boolean) : Intention()
        object Refresh : Intention()
        class LogScreen(
            val screenType: ScreenName,
            val params: Map<GoogleAnalyticsTracker.DimensionKey, String>?
        ) : Intention()

        data class ChangeWindowLayoutInfo(val info: WindowLayoutInfo) : Intention()

        data class DeepLinkToGenrePage(val genreId: String) : Intention()
    }

    sealed class Action {
        object Loading : Action()
        class Success(val genres: List<Catalog>) : Action()
        object Error : Action()
    }

    sealed class Event {
        data class WindowLayoutInfoChanged(val info: WindowLayoutInfo) : Event()
        data class DeepLink(val genreId: String) : Event()
    }

    /**
     * Wraps the screen type and the optional dimension params, which may be null, into one
     * ScreenParams for trackScreen.
     */
    private fun sendScreenLog(
        screenType: ScreenName,
        params: Map<GoogleAnalyticsTracker.DimensionKey, String>?
    ) = sendScreenLogUseCase.trackScreen(ScreenTracker.ScreenParams(screenType, params))

    private suspend fun onWindowLayoutChanged(info: WindowLayoutInfo) {
        sendEvent(Event.WindowLayoutInfoChanged(info))
    }

    private suspend fun loadGenres(isDarkMode: Boolean) {
        val response = getMainGenresUseCase(isDarkMode)
        // Any status other than the three listed sends no action, so the state stays as it was.
        when (response.status) {
            Resource.Status.SUCCESS -> {
                // A null or non-list payload becomes an empty list, so a successful response
                // without data still gives Loaded with no genres rather than Failed.
                val genres = response.data as? List<Catalog> ?: emptyList()
                sendAction(Action.Success(genres))
            }
            Resource.Status.LOADING -> sendAction(Action.Loading)
            Resource.Status.ERROR -> sendAction(Action.Error)
            else -> Unit
        }
    }

    private suspend fun loadVideoProgress() = loadVideoProgressUseCase()

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.LoadGenres -> {
                // Genres are already loaded, nothing to do
                if (state.value is State.Loaded) {
                    return
                }
                // Idle, Loading and Failed all reach this call, so a failed load can be retried by
                // sending LoadGenres again.
                loadGenres(intention.isDarkMode)
            }
            is Intention.Refresh -> {
                // Refresh goes ahead only when DuplicateEmailState.isLoading() returns true and
                // otherwise does nothing.
                if (!DuplicateEmailState.isLoading()) {
                    return
                }
                loadVideoProgress()
            }
            is Intention.LogScreen -> sendScreenLog(intention.screenType, intention.params)
            is Intention.ChangeWindowLayoutInfo -> onWindowLayoutChanged(intention.info)
            is Intention.DeepLinkToGenrePage -> sendEvent(Event.DeepLink(intention.genreId))
        }
    }

    /**
     * Each Success builds a new Loaded, which replaces any earlier genre list.
     */
    override suspend fun reduce(action: Action): State = when (action) {
        is Action.Error -> State.Failed
        is Action.Loading -> State.Loading
        is Action.Success -> State.Loaded(action.genres)
    }
}
