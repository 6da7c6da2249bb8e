package ui.event

import api.request.NotificationRequest

/**
 * The object cases are singletons. Several data classes hold lambdas, which compare by reference,
 * so two such events are equal only when they share the same lambda instance.
 */
sealed class AppUiEvent {

    /**
     *  event when app start
     */
    object Pending : AppUiEvent()

    /**
     * clear the event
     */
    object Cleared : AppUiEvent()

    /**
     * sent when anything error happen while launching the app
     */
    data class LaunchError(
        val action: () -> Unit
    ) : AppUiEvent()

    /**
     * request to retry
     */
    object Retry : AppUiEvent()

    /**
     * inform app should force update
     */
    data class ForceUpdate(
        val updateUrl: String
    ) : AppUiEvent()

    /**
     * inform has new version of app
     */
    data class AvailableUpdate(
        val updateUrl: String,
        val action: () -> Unit
    ) : AppUiEvent()

    /**
     * closed without make any action
     */
    object Dismissed : AppUiEvent()

    /**
     * event when dialog is closed after handling an event
     */
    object Closed : AppUiEvent()

    /**
     * request to show eula dialog
     */
    data class ShowEula(
        val content: String,
        val version: Int,
        val action: () -> Unit
    ) : AppUiEvent()

    /**
     * request to show notice
     */
    data class ShowKDDINotice(
        val isSuccess: Boolean,
        val notice: NotificationRequest.NotificationMessage?,
        val action: () -> Unit
    ) : AppUiEvent()
}
