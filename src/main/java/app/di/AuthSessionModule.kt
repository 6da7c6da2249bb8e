/*
 * Hands out login and session objects: provideLoginHelper makes a new FirstLaunchPrefs each call,
 * while the other two return instances held elsewhere, AppService.components.noticeStore and
 * SettingsPrefs.getInstance().
 */
package app.di

import app.di2.AppService
import app.prefs.FirstLaunchPrefs
import app.prefs.LoginPrefs
import app.prefs.SettingsPrefs

/**
 * 认证信息管理
 */
object AuthSessionModule {

    /**
     * 提供登录相关的操作
     */
    fun provideLoginHelper(): FirstLaunchPrefs {
        return FirstLaunchPrefs()
    }

    /**
     * 提供登录相关的操作
     */
    fun getLoginPreference(): LoginPrefs {
        return AppService.components.noticeStore
    }

    /**
     * 提供会话管理器
     */
    fun getSessionManager(): SettingsPrefs {
        return SettingsPrefs.getInstance()
    }


}
