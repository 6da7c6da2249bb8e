/*
 * Describes the JSON shape of one video entry in a batch query result. Gson binds each property to
 * the snake_case key named in its @SerializedName. Nested objects such as synopses, prices, images
 * and filmarks decode into their own model classes, and nullable types mark the keys this model
 * expects may be absent or null.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Filmarks
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.Synopses

/**
 * Gson creates this class without calling its constructor, since it has no no-argument one. A key
 * missing from the JSON therefore leaves a non-null property like name, synopses or genres holding
 * null, failing only when it is read, while Int, Double and Boolean fields read 0 or false.
 * openingBeginTime, openingEndTime and endingBeginTime are nullable Floats, so an absent key stays
 * null rather than becoming 0.
 */
data class BatchQueryItemData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("subtitle")
    val subtitle: String,
    @SerializedName("age_restriction")
    val ageRestriction: String,
    @SerializedName("copyright")
    val copyright: String?,
    @SerializedName("year_of_production")
    val yearOfProduction: Int,
    @SerializedName("duration")
    val duration: Double,
    @SerializedName("deleted_at")
    val deletedAt: String?,
    @SerializedName("title_id")
    val titleId: Int,
    @SerializedName("filmarks")
    val filmarks: Filmarks?,
    @SerializedName("synopses")
    val synopses: Synopses,
    @SerializedName("genres")
    val genres: List<GenreDto>,
    @SerializedName("artists")
    val artists: List<Artist>,
    @SerializedName("content_provider")
    val contentProvider: String,
    @SerializedName("content_provider_promotion")
    val contentProviderPromotion: ContentProviderPromotion?,
    @SerializedName("subscription_plans")
    val subscriptionPlans: SubscriptionPlans?,
    @SerializedName("prices")
    val prices: Prices,
    @SerializedName("series_ids")
    val seriesIds: List<Int>,
    @SerializedName("share_url")
    val shareUrl: String,
    @SerializedName("tags")
    val tags: List<String>,
    @SerializedName("has_trailer")
    val hasTrailer: Boolean,
    @SerializedName("images")
    val images: Images?,
    @SerializedName("in_blacklist")
    val inBlacklist: Boolean,
    @SerializedName("official_site_url")
    val officialSiteUrl: String?,
    @SerializedName("series_promotion")
    val seriesPromotion: SeriesPromotion?,
    @SerializedName("short_display_title")
    val shortDisplayTitle: String?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("opening_begin_time")
    val openingBeginTime: Float?,
    @SerializedName("opening_end_time")
    val openingEndTime: Float?,
    @SerializedName("ending_begin_time")
    val endingBeginTime: Float?
)
