package app.presentation

/**
 * Interface for receiving player event callbacks.
 */
interface PlayerEventListener {
    /** Base class for player events. */
    sealed class PlayerEvent {
        /**
         * Stateless singletons, and the sealed parent lets a `when` over events be exhaustive.
         */
        object PlayEvent : PlayerEvent()

        object PauseEvent : PlayerEvent()
    }

    /**
     * Called when a player event occurs.
     *
     * @param event The event that occurred.
     */
    fun onEvent(event: PlayerEvent)
}
