/*
 * Keeps one lazily created, process-wide AuthFacade. It is initialised with the application
 * context and a client id from resources. A failed init() is only reported to Tracker, so
 * getInstance still returns the instance and callers must check initResult.code.
 */
package app.login2

import app.auth.AuthFacade
import app.auth.AuthFacade.AuthResult
import com.lanretix.android.raltenia.R
import com.brivalor.video.KVAppBase
import app.raltenia.playback.Logger
import monitoring.Tracker

class LolaAuthManager : AuthFacade() {
    /**
     * Set in createInstance before the instance is published; an instance built with the plain
     * constructor throws on first read.
     */
    lateinit var initResult: AuthResult

    /**
     * Any exception from isLoggedIn is logged and reported as false.
     */
    fun hasRefreshToken(): Boolean =
        try {
            isLoggedIn()
        } catch (e: Exception) {
            Logger.error(TAG, "refreshTokenExists exception: ${e.message}")
            false
        }

    companion object {
        private val TAG = LolaAuthManager::class.java.simpleName

        @Volatile
        private var INSTANCE: LolaAuthManager? = null

        fun getInstance(): LolaAuthManager {
            // Double-checked locking: the @Volatile field makes the published instance visible to
            // other threads, and the second check inside the lock stops a second init.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance().also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(): LolaAuthManager =
            LolaAuthManager().apply {
                val context = KVAppBase.appContext
                initResult =
                    init(
                        context,
                        context.resources.getString(R.string.lola_client_id),
                    )
                if (initResult.code != 0) {
                    Tracker.getInstance().log("auIdLoginLOLa init() failed: " + initResult.message)
                }
            }
    }
}
