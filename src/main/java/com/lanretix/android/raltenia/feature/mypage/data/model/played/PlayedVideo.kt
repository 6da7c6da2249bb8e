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
import va.c_2

/**
 * Most nested parts are nullable and need checks before use: artists, contentProvider,
 * contentProviderPromotion, filmarks, genres, hasTrailer, images, officialSiteUrl, releaseDate,
 * seriesPromotion and deletedAt. prices, subscriptionPlans, synopses, seriesIds and tags are
 * non-nullable. seekFrom is a Long while duration is a Float, so comparing them needs an explicit
 * conversion.
 */
data class PlayedVideo(
    val id: Int,
    val name: String,
    val subtitle: String,
    @c_2("age_restriction")
    val ageRestriction: String,
    val copyright: String,
    @c_2("year_of_production")
    val yearOfProduction: Int,
    val duration: Float,
    @c_2("deleted_at")
    val deletedAt: Long?,
    val artists: Artist?,
    @c_2("content_provider")
    val contentProvider: String?,
    @c_2("content_provider_promotion")
    val contentProviderPromotion: ContentProviderPromotion?,
    val filmarks: Filmarks?,
    val genres: List<GenreDto>?,
    @c_2("has_trailer")
    val hasTrailer: Boolean?,
    val images: Images?,
    @c_2("in_blacklist")
    val inBlacklist: Boolean,
    @c_2("official_site_url")
    val officialSiteUrl: String?,
    val prices: Prices,
    @c_2("release_date")
    val releaseDate: String?,
    @c_2("seek_from")
    val seekFrom: Long,
    @c_2("series_ids")
    val seriesIds: List<Int>,
    @c_2("series_promotion")
    val seriesPromotion: SeriesPromotion?,
    @c_2("share_url")
    val shareUrl: String,
    @c_2("short_display_title")
    val shortDisplayTitle: String,
    @c_2("subscription_plans")
    val subscriptionPlans: SubscriptionPlans,
    val synopses: Synopses,
    val tags: List<String>,
    @c_2("title_id")
    val titleId: Int
)
