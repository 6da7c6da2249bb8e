/*
 * Returns AppService.serviceState as read at call time, and nothing is created.
 */
package app.di

import app.di2.AppService

/**
 * 动态参数管理
 */
object VariableModule {

    /**
     * 获取变量控制器
     */
    fun getVariableController(): AppService.ServiceState2 {
        return AppService.serviceState
    }

}
