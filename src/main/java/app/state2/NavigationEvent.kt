/*
 * Six navigation signals with no payload, as singleton objects in one sealed hierarchy, so a when
 * over them can be exhaustive.
 */
package app.state2

sealed class NavigationEvent {
    object CloseEvent : NavigationEvent()

    object RetryEvent : NavigationEvent()

    object RefreshEvent : NavigationEvent()

    object DismissEvent : NavigationEvent()

    object ConfirmEvent : NavigationEvent()

    object CancelEvent : NavigationEvent()
}
