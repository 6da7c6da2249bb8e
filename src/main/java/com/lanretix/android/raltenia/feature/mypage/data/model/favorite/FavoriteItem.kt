/*
 * Describes the content a favorite points to, as Gson reads it from the data object of a Favorite.
 * Title, age restriction, episode count and share URL sit beside nested models for synopses,
 * genres, images, prices, artists, promotions and subscription plans, and beside lists of episode,
 * series and related-video ids.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Filmarks
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.Synopses
import com.lanretix.android.raltenia.feature.mypage.data.model.Watchas
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.ContentProviderPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.SubscriptionPlans

/**
 * Gson fills these fields by reflection, so Kotlin nullability is not checked while parsing. If a
 * key is missing from the JSON, even a non-null field such as shareUrl, tags or relatedVideos is
 * left null. A missing number or flag, such as duration, displayEpisodeCount or inBlacklist, stays
 * 0 or false. Fields declared nullable, such as the series dates, episodeIds and seriesIds, may be
 * null whenever the server leaves them out.
 */
data class FavoriteItem(
    val id: Int,
    val name: String,
    @SerializedName("age_restriction") val ageRestriction: String,
    @SerializedName("display_episode_count") val displayEpisodeCount: Int,
    @SerializedName("deleted_at") val deletedAt: Long?,
    @SerializedName("bundle_id") val bundleId: Int?,
    @SerializedName("series_start_at") val seriesStartAt: Long?,
    @SerializedName("series_end_at") val seriesEndAt: Long?,
    @SerializedName("series_names") val seriesNames: List<SeriesName>?,
    val synopses: Synopses?,
    @SerializedName("genres") val genres: List<GenreDto>?,
    @SerializedName("content_provider") val contentProvider: String?,
    @SerializedName("episode_ids") val episodeIds: List<Int>?,
    @SerializedName("share_url") val shareUrl: String,
    val images: Images?,
    val watchas: Watchas?,
    val tags: List<String>,
    @SerializedName("series_promotion") val seriesPromotion: SeriesPromotion?,
    @SerializedName("related_videos") val relatedVideos: List<RelationTab>,
    @SerializedName("artists") val artists: List<Artist>?,
    @SerializedName("content_provider_promotion") val contentProviderPromotion: ContentProviderPromotion?,
    @SerializedName("copyright") val copyright: String,
    @SerializedName("duration") val duration: Float,
    @SerializedName("filmarks") val filmarks: Filmarks?,
    @SerializedName("has_trailer") val has_trailer: Boolean?,
    @SerializedName("in_blacklist") val inBlacklist: Boolean,
    @SerializedName("official_site_url") val officialSiteUrl: String?,
    val prices: Prices?,
    @SerializedName("release_date") val releaseDate: String?,
    @SerializedName("series_ids") val seriesIds: List<Int>?,
    @SerializedName("short_display_title") val shortDisplayTitle: String?,
    @SerializedName("subscription_plans") val subscriptionPlans: SubscriptionPlans?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("title_id") val titleId: Int?,
    @SerializedName("year_of_production") val yearOfProduction: Int?
)
