package com.brivalor.video.library.api.data.live_stream

import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import va.c_2

/**
 * Only endedAt and resource may be null. Every other field, including images and artists, is
 * declared non-null, so toLiveVideo reads them without checks.
 */
data class LiveVideoDataBean(
    @c_2("id") val id: Int,
    @c_2("live_id") val liveId: Int,
    @c_2("name") val name: String,
    @c_2("description") val description: String,
    @c_2("public_start") val publicStart: Long,
    @c_2("public_end") val publicEnd: Long,
    @c_2("publish_start") val publishStart: Long,
    @c_2("publish_end") val publishEnd: Long,
    @c_2("copyright") val copyright: String,
    @c_2("drm") val drm: Int,
    @c_2("ended_at") val endedAt: Long?,
    @c_2("yt_source") val youtubeSource: Int,
    @c_2("yt_url") val youtubeUrl: String,
    @c_2("images") val images: Images,
    @c_2("artists") val artists: List<Artist>,
    @c_2("resource") val resource: Resource?,
    @c_2("is_paid_live") val isPaidLive: Int,
    @c_2("web_player_url") val paidLiveUrl: String
)
