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

import va.c_2

/**
 * The video behind a purchase. deletedAt, filmarks, images, officialSiteUrl, releaseDate and both
 * promotions are nullable, while the lists, prices, synopses and subscriptionPlans are declared
 * non-null. deletedAt is a Long but releaseDate is a String, so the two dates cannot be compared
 * without converting one. Duration is a Float, and the series link is a list of ids.
 */
data class PurchasedVideo(
    @c_2("age_restriction")
    val ageRestriction: String,
    val artists: List<Artist>,
    @c_2("content_provider")
    val contentProvider: String,
    @c_2("content_provider_promotion")
    val contentProviderPromotion: ContentProviderPromotion?,
    val copyright: String,
    @c_2("deleted_at")
    val deletedAt: Long?,
    val duration: Float,
    val filmarks: Filmarks?,
    val genres: List<GenreDto>,
    @c_2("has_trailer")
    val hasTrailer: Boolean,
    val id: Int,
    val images: Images?,
    @c_2("in_blacklist")
    val inBlacklist: Boolean,
    val name: String,
    @c_2("official_site_url")
    val officialSiteUrl: String?,
    val prices: Prices,
    @c_2("release_date")
    val releaseDate: String?,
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
    val subtitle: String,
    val synopses: Synopses,
    val tags: List<String>,
    @c_2("title_id")
    val titleId: Int,
    @c_2("year_of_production")
    val yearOfProduction: Int
)
