/*
 * Keeps a deduplicated list of request listeners alongside an event subject. Each notify call fans
 * one signal out to every registered listener and then empties the list, so listeners must be
 * added again before the next request.
 */
package app.login

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import app.net.BaseRequest
import java.util.LinkedList
import api.request.AuthenticatedRequest.RequestManager
import ui.event.AuthEvent

abstract class ListenerSource : RequestManager {

    /**
     * A PublishSubject delivers only events emitted after subscription, and subclasses may
     * override it.
     */
    open val subject: Subject<AuthEvent> = PublishSubject.create()

    val listeners = LinkedList<BaseRequest.Listener>()

    val status = -1

    fun addListener(listener: BaseRequest.Listener) {
        // contains compares with equals, so an equal listener is registered only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    // Each listener is notified once, then dropped.
    fun notifyCompleted() {
        listeners.forEach { it.onCompleted() }
        listeners.clear()
    }

    fun notifyStatus(code: Int) {
        // The list is cleared afterwards, as in notifyCompleted, so each registration receives one
        // signal.
        listeners.forEach { it.onStatus(code) }
        listeners.clear()
    }

    fun removeListener(listener: BaseRequest.Listener) {
        listeners.remove(listener)
    }
}
