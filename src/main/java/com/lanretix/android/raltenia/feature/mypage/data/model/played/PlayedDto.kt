/*
 * Top-level Gson response for played videos, pairing a status with the PlayedVideosDto page under
 * key data.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.played

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import com.google.gson.annotations.SerializedName

data class PlayedDto(
    val status: Status,
    @SerializedName("data")
    val playedVideosDto: PlayedVideosDto
)
