/*
 * Single process-wide auth event stream; late subscribers miss earlier events.
 */
package app.login

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ui.event.AuthEvent

object SharedLoginState {

    val stateSubject: Subject<AuthEvent> = PublishSubject.create()
}
