/*
 * Returns the shared LolaAuthManager from getInstance() instead of constructing one.
 */
package app.di

import app.login2.LolaAuthManager

/**
 * 远程配置（Remote Config）管理
 */
object RemoteConfigModule {

    /**
     * 提供远程配置管理器
     */
    fun provideRemoteConfig(): LolaAuthManager {
        return LolaAuthManager.getInstance()
    }


}
