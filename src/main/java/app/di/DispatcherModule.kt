package app.di

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 调度器（Dispatcher）管理
 */
object DispatcherModule {


    fun getMainDispatcher(): CoroutineDispatcher {
        // Dispatchers.IO from getIoDispatcher is also injected into the login repository and the watch
        // store.
        return Dispatchers.Main
    }

    fun getIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    fun getDefaultDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }

}
