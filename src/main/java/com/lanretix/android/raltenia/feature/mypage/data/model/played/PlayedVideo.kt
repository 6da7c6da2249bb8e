/*
 * Gson model of one video in a PlayedVideosDto page, mapping snake_case JSON keys onto camelCase
 * properties. Nested objects such as prices, images, synopses and subscription plans are read into
 * their own model classes. Properties typed nullable tolerate a JSON null or an absent key for a
 * given video.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.played

import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Filmarks
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.Synopses
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.ContentProviderPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.SubscriptionPlans
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection rather than through this constructor, so a key missing
 * from the JSON can leave even a non-null property such as shareUrl or prices holding null at run
 * time. Check such values before use when the payload may be partial.
 */
data class PlayedVideo(
    val id: Int,
    val name: String,
    val subtitle: String,
    @SerializedName("age_restriction")
    val ageRestriction: String,
    val copyright: String,
    @SerializedName("year_of_production")
    val yearOfProduction: Int,
    val duration: Float,
    @SerializedName("deleted_at")
    val deletedAt: Long?,
    val artists: List<Artist>?,
    @SerializedName("content_provider")
    val contentProvider: String?,
    @SerializedName("content_provider_promotion")
    val contentProviderPromotion: ContentProviderPromotion?,
    val filmarks: Filmarks?,
    val genres: List<GenreDto>?,
    @SerializedName("has_trailer")
    val hasTrailer: Boolean?,
    val images: Images?,
    @SerializedName("in_blacklist")
    val inBlacklist: Boolean,
    @SerializedName("official_site_url")
    val officialSiteUrl: String?,
    val prices: Prices,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("seek_from")
    val seekFrom: Long,
    @SerializedName("series_ids")
    val seriesIds: List<Int>,
    @SerializedName("series_promotion")
    val seriesPromotion: SeriesPromotion?,
    @SerializedName("share_url")
    val shareUrl: String,
    @SerializedName("short_display_title")
    val shortDisplayTitle: String,
    @SerializedName("subscription_plans")
    val subscriptionPlans: SubscriptionPlans,
    val synopses: Synopses,
    val tags: List<String>,
    @SerializedName("title_id")
    val titleId: Int
)
