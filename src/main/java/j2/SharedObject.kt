/*
 * Counts references under a lock on its state, and release returns true only once, when the count
 * falls to zero or below.
 */
package j2

import java.io.IOException

/**
 * Base implementation for [ReferenceCounted] objects
 */
public open class SharedObject : ReferenceCounted {

    private val state = ShareState()

    @Throws(IOException::class)
    override fun release(): Boolean {
        synchronized(state) {
            if (state.released) {
                return false
            }

            // Starting from zero, one share then one release gives 1 then 0, which marks the
            // object released.
            if (--state.count > 0) {
                return false
            }

            state.released = true
        }

        return true
    }

    override fun share() {
        synchronized(state) {
            check(!state.released) { "caller attempted to share() a fully unshared object" }
            ++state.count
        }
    }

    private class ShareState {
        var count = 0
        var released = false
    }
}
