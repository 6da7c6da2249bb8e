/*
 * Forwards an action type and user email to ApiInfo, which builds the action URL.
 */
package app.login.usecase

import com.lanretix.android.raltenia.core.retrofit.ApiInfo

class ApiUrlBuilder(private val apiInfo: ApiInfo) {

    fun buildUrl(actionType: ApiInfo.ActionType, userEmail: String): String {
        return apiInfo.buildActionUrl(actionType, userEmail)
    }
}
