/*
 * Holds Gson-parsed recommendation items, each either a video or a series, and turns them into the
 * app's VideoV3 or Series objects. Each converter builds a fresh object inside an also block. It
 * copies fields across, using fallbacks where parts of the JSON may be null. It also folds the
 * item's tag strings into an integer bit mask. Only the video path then checks hasHdManifest and
 * may drop its HD bit, and DeviceUtils decides which of the two HD tags counts on the current
 * device.
 */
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
import com.google.gson.annotations.SerializedName

/**
 * Sealed: only the classes nested here extend this type.
 */
sealed class RecommendSubsectionItemData
{
    /**
     * One recommended video as parsed from JSON, keyed by the names in SerializedName. toVideoV3 maps it onto
     * the app's VideoV3 model.
     */
    data class VideoData internal constructor(
        @SerializedName("id")
        private val id: Int,
        @SerializedName("name")
        private val name: String,
        @SerializedName("subtitle")
        private val subtitle: String,
        @SerializedName("age_restriction")
        private val ageRestriction: String,
        @SerializedName("copyright")
        private val copyright: String?,
        @SerializedName("year_of_production")
        private val yearOfProduction: Int,
        @SerializedName("duration")
        private val duration: Double,
        @SerializedName("deleted_at")
        private val deletedAt: String?,
        @SerializedName("title_id")
        private val titleId: Int,
        @SerializedName("filmarks")
        private val filmarks: Filmarks?,
        @SerializedName("synopses")
        private val synopses: com.lanretix.android.raltenia.feature.mypage.data.model.Synopses,
        @SerializedName("genres")
        private val genres: List<GenreDto>,
        @SerializedName("artists")
        private val artists: List<Artist>,
        @SerializedName("content_provider")
        private val contentProvider: String,
        @SerializedName("content_provider_promotion")
        private val contentProviderPromotion: ContentProviderPromotion?,
        @SerializedName("subscription_plans")
        private val subscriptionPlans: SubscriptionPlans?,
        @SerializedName("prices")
        private val prices: Prices,
        @SerializedName("series_ids")
        private val seriesIds: List<Int>,
        @SerializedName("share_url")
        private val shareUrl: String,
        @SerializedName("tags")
        private val tags: List<String>,
        @SerializedName("has_trailer")
        private val hasTrailer: Boolean,
        @SerializedName("images")
        private val images: Images?,
        @SerializedName("in_blacklist")
        private val inBlacklist: Boolean,
        @SerializedName("official_site_url")
        private val officialSiteUrl: String?,
        @SerializedName("series_promotion")
        private val seriesPromotion: com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion?,
    ) : RecommendSubsectionItemData() {
        // Returns true on the first tag that names an HD manifest for the format
        // Video.streamingConfig reports: mss_manifest_has_hd when MSS is in use,
        // dash_manifest_has_hd otherwise. An empty list gives false.
        fun hasHdManifest(tagsArray: List<String>): Boolean {
            tagsArray.forEach { tag ->
                if ((Video.streamingConfig.isMssManifest() && tag == "mss_manifest_has_hd") ||
                    (!Video.streamingConfig.isMssManifest() && tag  == "dash_manifest_has_hd")) {
                    return true
                }
            }

            return false
        }

        fun toVideoV3() : VideoV3 = VideoV3().also { video ->
            video.id = id
            video.titleId = titleId
            video.name = name
            video.rating = filmarks?.rating ?: -1.0f
            // Without images, an empty ImageUrlHelper takes their place.
            video.imageUrlHelper = images?.toImageUrlHelper() ?: ImageUrlHelper()
            video.prices = this.prices.toPriceList()
            // A missing plan list becomes an empty ArrayList rather than null.
            video.subscriptionPlans = subscriptionPlans?.toSubscriptionPlanList() ?: arrayListOf()
            // Wrapping in ArrayList gives the model its own mutable list instead of the parsed
            // one.
            video.artists = ArrayList(artists.map { it.toArtist() })
            video.categoryIds = ArrayList(seriesIds)
            video.ageRestriction = ageRestriction
            video.label = copyright ?: ""
            video.promoText = synopses.medium
            video.available = synopses.hasLong
            video.promotionInfo = contentProviderPromotion?.toVideoPromotionInfo()
            video.originalTitle = filmarks?.url ?: ""
            video.duration = yearOfProduction
            video.updatedTime = duration.toLong() * 1000
            video.subGenres = ArrayList(genres.map { it.toSubGenre() })
            // Parent genres of all sub-genres, without duplicates
            video.mainGenres = ArrayList(video.subGenres.flatMapTo(HashSet()) { subGenre -> subGenre.parentGenres })
            video.exclusive = this.hasTrailer
            video.ratingLabel = shareUrl
            video.extraInfo = officialSiteUrl
            // When absent, a SeriesPromotion with all three arguments null is stored, so readers
            // of video.seriesPromotion never get null.
            video.seriesPromotion = seriesPromotion ?: com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion(null, null, null)

            // Bit 0x1 is always set; each known tag adds its own bit
            var flag = 0x1

            // OR makes repeated tags harmless and their order irrelevant, and unknown tags add
            // 0x0. Example on a phone with tags new, hd_android and downloadable: 0x1 or 0x2 or
            // 0x4 or 0x8 gives 0xF.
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
                // The XOR only runs when bit 0x4 is set, so it always clears that bit. The 0xF
                // example with no matching manifest tag ends as 0xB.
                flag = flag xor 0x4
            }
            video.tagFlags = flag
        }
    }

    // One recommended series as parsed from JSON, keyed by the names in SerializedName. toSeries
    // maps it onto the app's Series model.
    data class SeriesData internal constructor(
        @SerializedName("id")
        private val id: Int,
        @SerializedName("name")
        private val name: String,
        @SerializedName("age_restriction")
        private val ageRestriction: String,
        @SerializedName("display_episode_count")
        private val displayEpisodeCount: Int,
        @SerializedName("deleted_at")
        private val deletedAt: String?,
        @SerializedName("bundle_id")
        private val bundleId: Int,
        @SerializedName("synopses")
        private val synopses: Synopses,
        @SerializedName("content_provider")
        private val contentProvider: String,
        @SerializedName("genres")
        private val genres: List<GenreDto>,
        @SerializedName("series_names")
        private val seriesNames: List<SeriesName>,
        @SerializedName("episode_ids")
        private val episodeIds: List<Int>,
        @SerializedName("share_url")
        private val shareUrl: String,
        @SerializedName("images")
        private val images: Images,
        @SerializedName("watchas")
        private val watchas: Watchas?,
        @SerializedName("tags")
        private val tags: List<String>,
        @SerializedName("series_promotion")
        private val seriesPromotion: SeriesPromotion?,
        @SerializedName("official_site_url")
        private val officialSiteUrl: String?,
    ) : RecommendSubsectionItemData() {
        /**
         * Builds a new Series from these fields. Without watchas the rating falls back to -1.0f
         * and the Watcha URL to an empty string, and a missing official site URL also becomes an
         * empty string.
         */
        fun toSeries(): Series = Series().also { series ->
            series.seriesId = id
            series.bundleId = bundleId
            series.seriesName = name
            series.ageRestriction = ageRestriction
            series.contentProvider = contentProvider
            series.seriesSynopsis = synopses.medium
            series.hasLongSynopsis = synopses.hasLong
            series.shareUrl = shareUrl
            series.displayEpisodeCount = displayEpisodeCount
            series.ratings = watchas?.rating ?: -1.0f
            series.watchaUrl = watchas?.url ?: ""

            // Bit 0x1 is always set; each known tag adds its own bit
            var flag = 0x1
            // Uses the same OR scheme as the video mask, but downloadable, coupon_usable and the
            // three 4k tags add nothing here.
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
            // Unlike the video path, no HD manifest check runs, so an HD tag's bit 0x4 is kept as
            // it is.
            series.tags = flag
            // Each episode id becomes a bare Video carrying only that id, appended in the order
            // the ids arrived.
            series.episodes.addAll(episodeIds.map { Video().also { video -> video.videoId = it } })
            // images is non-nullable here, so the helper is always converted from the parsed data.
            series.imageUrlHelper = images.toImageUrlHelper()
            series.officialSite = officialSiteUrl ?: ""

            // Without a promotion, seriesPromotionInfo keeps whatever value the Series constructor
            // gave it.
            seriesPromotion?.let {
                series.seriesPromotionInfo = SeriesPromotionInfo(it)
            }
        }
    }
}
