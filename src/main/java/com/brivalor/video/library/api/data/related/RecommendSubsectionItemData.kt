package com.brivalor.video.library.api.data.related

import app.util.DeviceUtils
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toSubGenre
import com.lanretix.android.raltenia.feature.mypage.data.model.Artist
import com.lanretix.android.raltenia.feature.mypage.data.model.Filmarks
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.ContentProviderPromotion
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.SubscriptionPlans
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toArtist
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toImageUrlHelper
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toPriceList
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toSubscriptionPlanList
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.toVideoPromotionInfo
import com.brivalor.video.library.api.data.series.SeriesName
import com.brivalor.video.library.api.data.series.SeriesPromotion
import com.brivalor.video.library.api.data.series.Synopses
import com.brivalor.video.library.api.data.series.Watchas
import com.brivalor.video.library.objects.SeriesPromotionInfo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import com.brivalor.video.library.objects.image.ImageUrlHelper
import va.c_2

/**
 * The private constructor means only the classes nested here can extend this type.
 */
abstract class RecommendSubsectionItemData private constructor()
{
    /**
     * One recommended video as parsed from JSON, keyed by the names in c_2. toVideoV3 maps it onto
     * the app's VideoV3 model.
     */
    data class VideoData internal constructor(
        @c_2("id")
        private val id: Int,
        @c_2("name")
        private val name: String,
        @c_2("subtitle")
        private val subtitle: String,
        @c_2("age_restriction")
        private val ageRestriction: String,
        @c_2("copyright")
        private val copyright: String?,
        @c_2("year_of_production")
        private val yearOfProduction: Int,
        @c_2("duration")
        private val duration: Double,
        @c_2("deleted_at")
        private val deletedAt: String?,
        @c_2("title_id")
        private val titleId: Int,
        @c_2("filmarks")
        private val filmarks: Filmarks?,
        @c_2("synopses")
        private val synopses: com.lanretix.android.raltenia.feature.mypage.data.model.Synopses,
        @c_2("genres")
        private val genres: List<GenreDto>,
        @c_2("artists")
        private val artists: List<Artist>,
        @c_2("content_provider")
        private val contentProvider: String,
        @c_2("content_provider_promotion")
        private val contentProviderPromotion: ContentProviderPromotion?,
        @c_2("subscription_plans")
        private val subscriptionPlans: SubscriptionPlans?,
        @c_2("prices")
        private val prices: Prices,
        @c_2("series_ids")
        private val seriesIds: List<Int>,
        @c_2("share_url")
        private val shareUrl: String,
        @c_2("tags")
        private val tags: List<String>,
        @c_2("has_trailer")
        private val hasTrailer: Boolean,
        @c_2("images")
        private val images: Images?,
        @c_2("in_blacklist")
        private val inBlacklist: Boolean,
        @c_2("official_site_url")
        private val officialSiteUrl: String?,
        @c_2("series_promotion")
        private val seriesPromotion: com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion?,
    ) : RecommendSubsectionItemData() {
        // Which tag counts depends on the device's manifest type: the MSS tag if MSS is used,
        // otherwise the DASH tag. Returns on the first match, and an empty list gives false.
        fun hasHdManifest(tagsArray: List<String>): Boolean {
            tagsArray.forEach { tag ->
                if ((DeviceUtils.usesMssManifest() && tag == "mss_manifest_has_hd") ||
                    (!DeviceUtils.usesMssManifest() && tag  == "dash_manifest_has_hd")) {
                    return true
                }
            }

            return false
        }

        fun toVideoV3() : VideoV3 = VideoV3().also { video ->
            video.id = id
            video.titleId = titleId
            video.name = name
            // -1.0f stands for "no rating" when filmarks is absent.
            video.rating = filmarks?.rating ?: -1.0f
            // Falls back to an empty helper, so imageUrlHelper is never null.
            video.imageUrlHelper = images?.toImageUrlHelper() ?: ImageUrlHelper()
            video.prices = this.prices.toPriceList()
            video.subscriptionPlans = subscriptionPlans?.toSubscriptionPlanList() ?: arrayListOf()
            video.artists = ArrayList(artists.map { it.toArtist() })
            video.categoryIds = ArrayList(seriesIds)
            video.subtitle = ageRestriction
            video.label = copyright ?: ""
            video.promoText = synopses.medium
            video.isAvailable = synopses.hasLong
            video.promotionInfo = contentProviderPromotion?.toVideoPromotionInfo()
            video.originalTitle = filmarks?.url ?: ""
            video.duration = yearOfProduction
            // The value is truncated before scaling to milliseconds, e.g. 90.7 becomes 90 and then
            // 90000.
            video.updatedTime = duration.toLong() * 1000
            // subGenres must be set before the next line, which derives mainGenres from it.
            video.subGenres = ArrayList(genres.map { it.toSubGenre() })
            // Parent genres of all sub-genres, without duplicates
            video.mainGenres = ArrayList(video.subGenres.flatMapTo(HashSet()) { subGenre -> subGenre.parentGenres })
            video.isExclusive = this.hasTrailer
            video.ratingLabel = shareUrl
            video.extraInfo = officialSiteUrl
            // An all-null promotion stands in when none is sent, so this field is never null.
            video.seriesPromotion = seriesPromotion ?: com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion(null, null, null)

            // Bit 0x1 is always set; each known tag adds its own bit
            var flag = 0x1

            // The flags are ORed, so duplicate tags change nothing and unknown tags add 0x0. For
            // example, ["new", "downloadable", "x"] gives 0x1|0x2|0x8 = 0xB.
            tags.forEach { tag ->
                flag = flag or when (tag) {
                    "new" -> 0x2
                    "hd_tablet" -> if (DeviceUtils.isTabletDevice()) 0x4 else 0x0
                    "hd_android" -> if (DeviceUtils.isTabletDevice()) 0x0 else 0x4
                    "downloadable" -> 0x8
                    "coupon_usable" -> 0x10
                    "4k_stb" -> 0x40
                    "4k_android" -> 0x20
                    "4k_chromecast" -> 0x80
                    "Dubbing" -> 0x100
                    "Subtitle" -> 0x200
                    "hdr" -> 0x400
                    "spp" -> 0x800
                    "partial_spp" -> 0x1000
                    "free" -> 0x8000
                    "partial_free" -> 0x10000
                    "special" -> 0x2000
                    "ending_soon" -> 0x4000
                    else -> 0x0
                }
            }

            // Drop the HD bit when no HD manifest exists for this platform
            if (!hasHdManifest(tags) && (flag and 0x4) == 0x4){
                // XOR clears bit 0x4 here because the condition has just shown it is set, e.g. 0x7
                // becomes 0x3.
                flag = flag xor 0x4
            }
            video.tagFlags = flag
        }
    }

    /**
     * One recommended series as parsed from JSON. toSeries maps it onto the app's Series model.
     */
    data class SeriesData internal constructor(
        @c_2("id")
        private val id: Int,
        @c_2("name")
        private val name: String,
        @c_2("age_restriction")
        private val ageRestriction: String,
        @c_2("display_episode_count")
        private val displayEpisodeCount: Int,
        @c_2("deleted_at")
        private val deletedAt: String?,
        @c_2("bundle_id")
        private val bundleId: Int,
        @c_2("synopses")
        private val synopses: Synopses,
        @c_2("content_provider")
        private val contentProvider: String,
        @c_2("genres")
        private val genres: List<GenreDto>,
        @c_2("series_names")
        private val seriesNames: List<SeriesName>,
        @c_2("episode_ids")
        private val episodeIds: List<Int>,
        @c_2("share_url")
        private val shareUrl: String,
        @c_2("images")
        private val images: Images,
        @c_2("watchas")
        private val watchas: Watchas?,
        @c_2("tags")
        private val tags: List<String>,
        @c_2("series_promotion")
        private val seriesPromotion: SeriesPromotion?,
        @c_2("official_site_url")
        private val officialSiteUrl: String?,
    ) : RecommendSubsectionItemData() {
        fun toSeries(): Series = Series().also { series ->
            series.seriesId = id
            series.bundleId = bundleId
            series.seriesName = name
            series.ageRestriction = ageRestriction
            series.contentProvider = contentProvider
            series.seriesSynopsis = synopses.medium
            series.setHasLongSynopsis(synopses.hasLong)
            series.shareUrl = shareUrl
            series.displayEpisodeCount = displayEpisodeCount
            // -1.0f stands for "no rating" when watchas is absent.
            series.ratings = watchas?.rating ?: -1.0f
            series.setWatchaUrl(watchas?.url ?: "")

            // Bit 0x1 is always set; each known tag adds its own bit
            var flag = 0x1
            // Only a subset of the video tags is mapped here. Downloadable, coupon and 4K tags add
            // nothing, and 0x4 is kept without any manifest check. Only the HD tag that matches
            // the device form (tablet or phone) sets 0x4.
            tags.forEach { tag ->
                flag = flag or when (tag) {
                    "new" -> 0x2
                    "hd_tablet" -> if (DeviceUtils.isTabletDevice()) 0x4 else 0x0
                    "hd_android" -> if (DeviceUtils.isTabletDevice()) 0x0 else 0x4
                    "Dubbing" -> 0x100
                    "Subtitle" -> 0x200
                    "hdr" -> 0x400
                    "spp" -> 0x800
                    "partial_spp" -> 0x1000
                    "free" -> 0x8000
                    "partial_free" -> 0x10000
                    "special" -> 0x2000
                    "ending_soon" -> 0x4000
                    else -> 0x0
                }
            }
            series.setTags(flag)
            // Each episode is a bare Video holding only its id, in episodeIds order. addAll
            // appends, so any episodes already in the list stay.
            series.episodes.addAll(episodeIds.map { Video().also { video -> video.videoId = it } })
            series.imageUrlHelper = images.toImageUrlHelper()
            series.officialSite = officialSiteUrl ?: ""

            // Without a promotion, seriesPromotionInfo keeps whatever default Series gives it.
            seriesPromotion?.let {
                series.seriesPromotionInfo = SeriesPromotionInfo(it)
            }
        }
    }
}
