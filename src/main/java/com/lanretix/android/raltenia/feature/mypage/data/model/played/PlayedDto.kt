package com.lanretix.android.raltenia.feature.mypage.data.model.played

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import va.c_2

/**
 * Pairs the response status with one page of played videos.
 */
data class PlayedDto(
    val status: Status,
    @c_2("data")
    val playedVideosDto: PlayedVideosDto
)
