/*
 * Holds one batch query entry as Gson fills it: a data part and a video button status. It turns
 * that entry into a VideoV3 for the video library. toVideoV3 reads both fields and passes them
 * through the converters in BatchQueryExtensions. It then packs the tag strings into an integer of
 * bit flags and uses hasHdTag to clear the HD bit when the matching manifest tag is missing.
 * equals, hashCode and toString all use the same two fields.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.lanretix.android.raltenia.feature.mypage.data.mapper.toSubGenre
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion
import com.brivalor.video.library.objects.content.Video
import com.brivalor.video.library.objects.content.VideoV3
import com.brivalor.video.library.objects.image.ImageUrlHelper

import app.util.DeviceUtils

import com.google.gson.annotations.SerializedName

/**
 * Both fields are lateinit and are set only by deserialization. Reading either before Gson fills
 * it throws UninitializedPropertyAccessException, and that includes reads through equals,
 * hashCode, toString or toVideoV3.
 */
class BatchQueryItem() {

    @SerializedName("data")
    lateinit var itemData: BatchQueryItemData
        private set

    @SerializedName("video_button_status")
    private lateinit var videoButtonStatus: VideoButtonStatus

    /**
     * Video.streamingConfig.isMssManifest() decides which tag counts: "mss_manifest_has_hd" when true,
     * "dash_manifest_has_hd" otherwise. An empty list gives false.
     */
    fun hasHdTag(tagsArray: List<String>): Boolean {
        for (tag in tagsArray) {
            if(Video.streamingConfig.isMssManifest() && tag == "mss_manifest_has_hd" ||
                !Video.streamingConfig.isMssManifest() && tag == "dash_manifest_has_hd") return true
        }
        return false
    }

    /**
     * Each call builds a new VideoV3. Nullable source fields fall back to empty strings, empty
     * lists, default helper objects, -1f for rating or -1L for the times below.
     */
    fun toVideoV3(): VideoV3 {
        val videoV3 = VideoV3()
        videoV3.setId(itemData.id)
        videoV3.titleId = itemData.titleId
        videoV3.setName(itemData.name)
        videoV3.summary = itemData.shortDisplayTitle ?: ""
        videoV3.rating = itemData.filmarks?.rating ?: -1f
        videoV3.imageUrlHelper = itemData.images?.toImageUrlHelper() ?: ImageUrlHelper()
        videoV3.prices = itemData.prices.toPriceList()
        videoV3.subscriptionPlans = itemData.subscriptionPlans?.toSubscriptionPlanList() ?: ArrayList()
        videoV3.artists = ArrayList(itemData.artists.map { it.toArtist() })
        videoV3.categoryIds = ArrayList(itemData.seriesIds)
        videoV3.ageRestriction = itemData.ageRestriction
        videoV3.label = itemData.copyright ?: ""
        videoV3.promoText = itemData.synopses.medium
        videoV3.available = itemData.synopses.hasLong
        videoV3.promotionInfo = itemData.contentProviderPromotion?.toVideoPromotionInfo()
        videoV3.status = videoButtonStatus.toVideoStatus()
        videoV3.originalTitle = itemData.filmarks?.url ?: ""
        videoV3.duration = itemData.yearOfProduction
        videoV3.updatedTime = itemData.duration.toLong() * 1000
        videoV3.subGenres = ArrayList(itemData.genres.map { it.toSubGenre() })
        // Distinct parent genres of all sub genres
        videoV3.mainGenres = ArrayList(videoV3.subGenres.flatMapTo(HashSet()) { subGenre -> subGenre.parentGenres })
        videoV3.exclusive = itemData.hasTrailer
        videoV3.ratingLabel = itemData.shareUrl
        videoV3.extraInfo = itemData.officialSiteUrl
        videoV3.trailerUrl = itemData.releaseDate ?: ""
        videoV3.seriesPromotion = itemData.seriesPromotion ?: SeriesPromotion(null, null, null)
        // Tag bit flags; the HD flag is dropped again when the manifest has no HD
        var flags = 1
        for (tag in itemData.tags) {
            if (tag == "new") flags = flags or 2
            // Which tag sets bit 4 depends on DeviceUtils.isTabletDevice(): "hd_tablet" on tablets
            // and "hd_android" otherwise.
            if (DeviceUtils.isTabletDevice() && tag == "hd_tablet" ||
                !DeviceUtils.isTabletDevice() && tag == "hd_android") flags = flags or 4
            if (tag == "downloadable") flags = flags or 8
            if (tag == "coupon_usable") flags = flags or 16
            if (tag == "4k_stb") flags = flags or 64
            if (tag == "4k_android") flags = flags or 32
            if (tag == "4k_chromecast") flags = flags or 128
            if (tag == "Dubbing") flags = flags or 256
            if (tag == "Subtitle") flags = flags or 512
            if (tag == "hdr") flags = flags or 1024
            if (tag == "spp") flags = flags or 2048
            if (tag == "partial_spp") flags = flags or 4096
            if (tag == "free") flags = flags or 32768
            if (tag == "partial_free") flags = flags or 65536
            if (tag == "special") flags = flags or 8192
            if (tag == "ending_soon") flags = flags or 16384
        }
        // The xor runs only when bit 4 is already set, so it clears that bit. Flags 7 with no
        // matching manifest HD tag become 3; with such a tag they stay 7.
        videoV3.tagFlags = if (!hasHdTag(itemData.tags) && (flags and 4) == 4) flags xor 4 else flags
        // A null time becomes -1L, so readers can tell a missing value from 0.
        videoV3.startTime = itemData.openingBeginTime?.toLong() ?: -1L
        videoV3.endTime = itemData.openingEndTime?.toLong() ?: -1L
        videoV3.publishTime = itemData.endingBeginTime?.toLong() ?: -1L
        return videoV3
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BatchQueryItem) {
            return videoButtonStatus == other.videoButtonStatus &&
                    itemData == other.itemData
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, using the usual 31 multiplier, so
        // equal items hash alike.
        var result = videoButtonStatus.hashCode()
        result = 31 * result + itemData.hashCode()
        return result
    }

    override fun toString(): String {
        return "BatchQueryItem(videoButtonStatus=$videoButtonStatus, itemData=$itemData)"
    }
}
