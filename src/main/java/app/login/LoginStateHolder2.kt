package app.login

import gartedex.a_2
import gartedex.c_2
import ui.event.AuthEvent

object LoginStateHolder2 {

    /**
     * Created once, on first access of the object. All LoginLifecycle implementations share it
     * through the default state getter.
     */
    val stateSubject: c_2<AuthEvent> = a_2.s()
}
