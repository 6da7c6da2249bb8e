/*
 * Creates a new ServerDeleteLaunchExecutor on each call and sets a fresh ResultDispatcher as its
 * listener before returning it.
 */
package app.di

import app.dispatch.LaunchExecutor
import app.dispatch.ServerDeleteLaunchExecutor
import app.dispatch.ResultDispatcher

/**
 * Http
 */
object HttpModule {


    /**
     * Http配置管理
     */
    fun provideDefaultConfig():LaunchExecutor {

        val executor = ServerDeleteLaunchExecutor()
        executor.setListener(ResultDispatcher())
        return executor
    }


}
