package app.di

import com.amplifyframework.auth.AuthCategory
import com.amplifyframework.core.Amplify
import com.brivalor.video.KVAppBase
import cognito.UserPoolStandIn

/**
 * Amplify Auth 管理
 */
object AuthCategoryModule {

    /**
     * 获取认证模块
     */
    fun getAuthCategory(): AuthCategory {
        // The setting cognito.idp.url points sign-in at the user pool stand-in (the Cognito pool
        // and its configuration can't be had here): its plugin serves Amplify.Auth.
        if (System.getProperty(UserPoolStandIn.ENDPOINT_SETTING) != null) {
            UserPoolStandIn.install(KVAppBase.getAppContext())
        }
        // Reads the Amplify Auth singleton on every call; nothing is cached here.
        return Amplify.Auth
    }

}
