/*
 * Holds the series whose seasons are shown and reports season picks through the MviViewModel
 * cycle. SetSeries remembers the series and sends an OpenSeries action, which reduce turns into
 * Loaded. Refresh resends that action for the remembered series. SelectSeason leaves state alone
 * and emits a SeasonSelected event. State starts as Idle.
 */
package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivalor.video.library.api.data.series.Season
import com.brivalor.video.library.objects.content.Series
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.mvi.MviViewModel

class SeasonsViewModel(
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<
    SeasonsViewModel.Intention,
    SeasonsViewModel.Action,
    SeasonsViewModel.State,
    SeasonsViewModel.Event
    >(defaultDispatcher, SeasonsViewModel.State.Idle) {

    // This is the last series given by SetSeries and stays null until then, so a Refresh before
    // any SetSeries does nothing.
    private var currentSeries: Series? = null

    sealed class State {
        object Idle : State()
        class Loaded(val series: Series) : State()

    }

    sealed class Intention {
        class SetSeries(val series: Series) : Intention()
        /**
         * currentSeasonSeries may be null and is passed to the event unchanged.
         */
        class SelectSeason(val currentSeasonSeries: Series?, val season: Season) : Intention()
        object Refresh : Intention()

    }

    sealed class Action {
        class OpenSeries(val series: Series) : Action()
    }

    sealed class Event {
        class SeasonSelected(
            val currentSeasonSeries: Series?,
            val season: Season
        ) : Event()
    }
    private fun displayAllSeasons(series: Series) {
        // The action is sent from a coroutine launched on viewModelScope rather than by
        // suspending, so handleIntention does not wait for it to be sent.
        viewModelScope.launch(defaultDispatcher) {
            sendAction(Action.OpenSeries(series))
        }
    }

    private suspend fun selectSeason(currentSeasonSeries: Series?, season: Season) {
        sendEvent(Event.SeasonSelected(currentSeasonSeries, season))
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.SetSeries -> {
                displayAllSeasons(intention.series)
                currentSeries = intention.series
            }
            is Intention.SelectSeason -> selectSeason(intention.currentSeasonSeries, intention.season)
            is Intention.Refresh -> {
                currentSeries?.let { series ->
                    displayAllSeasons(series)
                }
            }
        }
    }

    override suspend fun reduce(action: Action): State = when (action) {
        is Action.OpenSeries -> State.Loaded(action.series)
    }
}
