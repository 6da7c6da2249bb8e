/*
 * Callbacks an implementer provides to dismiss, refresh and reset, and to receive an action to
 * run.
 */
package app.status

interface SubscriptionListener {
    fun dismiss()

    fun refresh()

    fun reset()

    fun requestAction(action: () -> Unit)
}
