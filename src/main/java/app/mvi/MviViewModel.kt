package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * [ViewModel] base class that follows MVI (Model-View-Intention) design pattern.
 *
 * It uses three [SharedFlow] to hold UI data:
 *  1. **Intentions**: Represent all the possible 'intentions' that the user can do, i.e. the
 *     human part of the model.
 *  2. **State**: Represents UI state. We can think of it that the state is what actually the user
 *     sees at every single moment, because this is what actually we want to maintain between
 *     configuration changes.
 *  3. **Actions**: They represent actions between functional layers (business logic) and the view.
 *
 * In order to do perform a correct functionality:
 *  1. User triggers an intention by executing [sendIntention] with an [Intention] argument.
 *  2. Performs functionality for such intention in [handleIntention] function.
 *  3. Send actions for transitions between different business logic layers with [sendAction]
 *     function.
 *  4. Actions also perform a [state] update, hence the [reduce] function which takes an [Action]
 *     and maps it to a [State].
 */
abstract class MviViewModel<Intention, Action, State, Event>(
    val dispatcher: CoroutineDispatcher,
    initialState: State,
) : ViewModel() {

    /** Unbounded, so a send never suspends and intentions are taken in the order they were sent. */
    private val intentions = Channel<Intention>(Channel.UNLIMITED)

    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<State> = mutableState

    /** The same state flow; screens read it under this name too. */
    val state2: StateFlow<State> get() = state

    private val reducing = Mutex()

    /**
     * Transient view events for view to be capable of acting over different behaviors that
     * don't need to persist. See SingleLiveEvent.
     */
    private val events = Channel<Event>()
    val eventFlow: Flow<Event> = events.receiveAsFlow()

    init {
        // chain between updates pipelines is done here
        viewModelScope.launch(dispatcher) {
            // Intentions are handled one at a time; the next is not taken until handleIntention
            // returns.
            for (intention in intentions) {
                handleIntention(intention)
            }
        }
    }

    suspend fun sendAction(action: Action) {
        // The state is reduced before this returns, so the handler that sent the action reads the
        // new state (a collector of its own would reduce it later, on another thread); actions sent
        // from several coroutines are reduced one at a time. StateFlow drops a state equal to the
        // current one, so returning an unchanged state notifies no one.
        reducing.withLock { mutableState.emit(reduce(action)) }
    }

    suspend fun sendEvent(event: Event) {
        // A rendezvous channel: this suspends until the view receives the event, and each event
        // reaches only one collector.
        events.send(event)
    }

    /** Sends a one-off effect to the view: the same channel as [sendEvent]. */
    suspend fun sendEffect(effect: Event) = sendEvent(effect)

    /**
     * Emits [intention] on [dispatcher] so that it is handled by [handleIntention].
     */
    fun sendIntention(intention: Intention) {
        // The caller never suspends. (A coroutine launched per call could emit after a later one.)
        intentions.trySend(intention)
    }

    protected abstract suspend fun handleIntention(intent: Intention)

    protected abstract suspend fun reduce(action: Action): State
}
