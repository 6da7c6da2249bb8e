package com.lanretix.android.raltenia.core.presentation

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.raltenia.playback.Logger

/**
 * Observes the whole app's lifecycle (KVApp adds it to ProcessLifecycleOwner): logs when the app
 * comes to the foreground and when it goes to the background.
 */
class AppLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        Logger.i(TAG, "app in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.i(TAG, "app in background")
    }

    companion object {
        private const val TAG = "AppLifecycleObserver"
    }
}
