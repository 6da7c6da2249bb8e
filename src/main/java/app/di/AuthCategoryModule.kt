package app.di

import com.amplifyframework.auth.AuthCategory
import com.amplifyframework.core.Amplify

/**
 * Amplify Auth 管理
 */
object AuthCategoryModule {

    /**
     * 获取认证模块
     */
    fun getAuthCategory(): AuthCategory {
        // Reads the Amplify Auth singleton on every call; nothing is cached here.
        return Amplify.Auth
    }

}
