/*
 * Describes the video inside a purchase record as Gson builds it from JSON. It bundles catalog
 * details such as artists, genres, images, prices, synopses and subscription plans from shared
 * model types. It holds no logic: each field comes straight from a JSON key. @SerializedName maps
 * the snake_case keys, and the other fields use their Kotlin names as keys.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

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
 * Callers must test the nullable fields before use: contentProviderPromotion, deletedAt, filmarks,
 * images, officialSiteUrl, releaseDate and seriesPromotion. Gson sets fields by reflection, so a
 * key absent from the JSON can still leave a non-null field such as name or shareUrl holding null
 * at run time. The lists artists, genres, seriesIds and tags may also arrive empty.
 */
data class PurchasedVideo(
    @SerializedName("age_restriction")
    val ageRestriction: String,
    val artists: List<Artist>,
    @SerializedName("content_provider")
    val contentProvider: String,
    @SerializedName("content_provider_promotion")
    val contentProviderPromotion: ContentProviderPromotion?,
    val copyright: String,
    @SerializedName("deleted_at")
    val deletedAt: Long?,
    val duration: Float,
    val filmarks: Filmarks?,
    val genres: List<GenreDto>,
    @SerializedName("has_trailer")
    val hasTrailer: Boolean,
    val id: Int,
    val images: Images?,
    @SerializedName("in_blacklist")
    val inBlacklist: Boolean,
    val name: String,
    @SerializedName("official_site_url")
    val officialSiteUrl: String?,
    val prices: Prices,
    @SerializedName("release_date")
    val releaseDate: String?,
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
    val subtitle: String,
    val synopses: Synopses,
    val tags: List<String>,
    @SerializedName("title_id")
    val titleId: Int,
    @SerializedName("year_of_production")
    val yearOfProduction: Int
)
