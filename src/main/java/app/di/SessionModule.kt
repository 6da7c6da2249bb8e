/*
 * Returns whichever LoginLifecycle the given LoginRouter reports as active at call time.
 */
package app.di

import app.login.LoginLifecycle
import app.login.LoginRouter

/**
 * 登录登出
 */
object SessionModule {

    /**
     * 获取登录登出接口
     */
    fun provideSession(provider: LoginRouter): LoginLifecycle {
        return provider.getActiveLoginManager()
    }


}
