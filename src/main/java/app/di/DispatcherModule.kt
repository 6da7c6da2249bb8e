package app.di

import coroutines.a1_2
import coroutines.g0_2

/**
 * 调度器（Dispatcher）管理
 */
object DispatcherModule {


    fun getMainDispatcher(): g0_2 {
        // a1_2.b() from getIoDispatcher is also injected into the login repository and the watch
        // store.
        return a1_2.a()
    }

    fun getIoDispatcher(): g0_2 {
        return a1_2.b()
    }

    fun getDefaultDispatcher(): g0_2 {
        return a1_2.c()
    }

}
