/*
 * User info response: the JSON "data" object becomes UserInfoData, alongside a Status.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import com.google.gson.annotations.SerializedName

data class UserInfoDto(
    @SerializedName("data") val userInfoData: UserInfoData,
    val status: Status
)
