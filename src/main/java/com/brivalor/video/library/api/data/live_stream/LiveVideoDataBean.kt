/*
 * Holds one live video record that Gson parses from JSON. Each property is bound to its JSON key
 * by @SerializedName. toLiveVideo later wraps the record in a LiveVideo.
 */
package com.brivalor.video.library.api.data.live_stream

import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys, such as yt_url becoming youtubeUrl and
 * web_player_url becoming paidLiveUrl. Renaming a property is safe only while its annotation keeps
 * the key. Only endedAt and resource are nullable.
 */
data class LiveVideoDataBean(
    @SerializedName("id") val id: Int,
    @SerializedName("live_id") val liveId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("public_start") val publicStart: Long,
    @SerializedName("public_end") val publicEnd: Long,
    @SerializedName("publish_start") val publishStart: Long,
    @SerializedName("publish_end") val publishEnd: Long,
    @SerializedName("copyright") val copyright: String,
    @SerializedName("drm") val drm: Int,
    @SerializedName("ended_at") val endedAt: Long?,
    @SerializedName("yt_source") val youtubeSource: Int,
    @SerializedName("yt_url") val youtubeUrl: String,
    @SerializedName("images") val images: Images,
    @SerializedName("artists") val artists: List<Artist>,
    @SerializedName("resource") val resource: Resource?,
    @SerializedName("is_paid_live") val isPaidLive: Int,
    @SerializedName("web_player_url") val paidLiveUrl: String
)
