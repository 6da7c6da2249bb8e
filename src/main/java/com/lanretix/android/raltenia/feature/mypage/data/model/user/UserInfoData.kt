/*
 * User profile payload that UserInfoDto reads from its "data" object.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

/**
 * Almost every scalar here is nullable, but discounts, subscriptions and lastLoggedInAt are not;
 * Gson fills fields by reflection without checking Kotlin nullability, so a missing key can still
 * leave them null at runtime.
 */
data class UserInfoData(
    val age: Int?,
    @SerializedName("au_id") val auId: String?,
    @SerializedName("au_id_type") val auIdType: String?,
    @SerializedName("au_one_id") val auOneId: String?,
    @SerializedName("au_vod_id") val auVodId: String?,
    @SerializedName("born_on") val bornOn: String?,
    @SerializedName("churn_out") val churnOut: Int?,
    @SerializedName("cold_start") val coldStart: Int?,
    val discounts: List<Coupon>,
    @SerializedName("had_subscribed") val hadSubscribed: Boolean?,
    val id: Int?,
    @SerializedName("is_pornable") val isPornable: Boolean?,
    @SerializedName("jcom_id") val jcomId: String?,
    @SerializedName("last_logged_in_at") val lastLoggedInAt: Long,
    val sex: String?,
    val subscriptions: List<Subscription>,
    @SerializedName("user_openid_info") val userOpenIdInfo: UserOpenidInfo?,
)
