/*
 * Copies fetched user info into the shared AppService.ServiceState2 object and the Tracker. Each
 * subscription is serialized to JSON with Gson and read back into a SubscriptionInfo. Scalar
 * fields are copied with empty strings for nulls, the login provider is normalised and errorCode
 * is derived. A SHA-256 of channelId is then set as the tracker's "au_id".
 */
package mypage.usecase

import app.di2.AppService
import app.util.DeviceUtils
import com.google.gson.Gson
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import org.json.JSONObject
import subscription.SubscriptionInfo
import monitoring.Tracker

class UpdateGlobalVariablesUseCase(
    private val variableController: AppService.ServiceState2){

    fun applyUserInfo(data: UserInfoData) {
        // An empty subscription list keeps the previous entries; a non-empty one replaces them
        // completely.
        if(data.subscriptions.isNotEmpty()) {
            variableController.entries.clear()
            data.subscriptions.forEach {
                val subscription = Gson().toJson(it)
                // Gson output is reparsed into a JSONObject because fromJson reads from a
                // JSONObject.
                val jsonObject = JSONObject(subscription)
                val entry = SubscriptionInfo().apply { fromJson(jsonObject) }
                variableController.entries.add(entry)
            }
        }
        variableController.contentId = data.id?.toString() ?: ""
        variableController.channelId = data.auId ?: ""
        variableController.playlistId = data.auVodId ?: ""
        variableController.trackId = data.sex ?: ""
        variableController.region = data.age?.toString() ?: ""
        variableController.sessionToken = data.bornOn ?: ""
        setLoginProvider(data.auIdType ?: "")
        // errorCode depends on region, which was just set from age, so these lines must stay after
        // that assignment. For example, isPornable null or false with age 34 gives 34, a missing
        // age gives 0, and isPornable true gives 20 for any age.
        if (data.isPornable == true) {
            variableController.errorCode = 20
        } else
            variableController.errorCode = variableController.region.toIntOrNull() ?: 0
        // Hashes channelId after it is assigned above; if sha256 returns null, the tracker key is
        // left untouched.
        val shaAuId = DeviceUtils.sha256(variableController.channelId)
        if (shaAuId != null) {
            Tracker.getInstance().set("au_id", shaAuId)
        }
    }

    // Any provider outside the known set is stored as "unknown"
    fun setLoginProvider(l: String) {
        // Matching is exact and case-sensitive, so "idp:google" is kept but "IDP:Google" is stored
        // as "unknown".
        when (l) {
            "au",
            "wow",
            "idp:google",
            "idp:telasa"
            -> variableController.loginProvider = l
            else -> variableController.loginProvider = "unknown"
        }
    }

    companion object {
    }
}
