/*
 * Maps recommendation data into one tile model for related series or videos. SeriesData and
 * VideoData are first converted to library Series and Video objects, and fromSeries or fromVideo
 * then copies their fields. Both paths take tags from ItemAttributeMapper at PRIMARY level, with
 * the secondary mask stored as metaTag and the primary mask as licenseTag.
 */
package app.video.detail

import app.analytics.ItemAttributeMapper
import com.brivalor.video.library.api.data.related.RecommendSubsectionItemData
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

/**
 * videoProgress is the only field with a default, and both factories leave it null, so only code
 * that constructs or copies an item directly sets it.
 */
data class RelatedPreviewItem(
    val id: Int,

    val imageUrl: String,

    val title: String,

    val metaTag: Int,

    val licenseTag: Int,

    val matchScore: Int,

    val isAvod: Boolean,

    val isLiveVideo: Boolean,

    val asahiEpisodeLink: String,

    val isSeries: Boolean,

    val videoProgress: NormalizeVideoProgress? = null
) {

    /**
     * The label reads RelatedPreviewItemData rather than the class name, so logs must be searched
     * under that name.
     */
    override fun toString(): String {
        return "RelatedPreviewItemData(" +
                "id=$id, " +
                "imageUrl=$imageUrl, " +
                "title=$title, " +
                "metaTag=$metaTag, " +
                "licenseTag=$licenseTag, " +
                "matchScore=$matchScore, " +
                "isAvod=$isAvod, " +
                "isLiveVideo=$isLiveVideo, " +
                "asahiEpisodeLink=$asahiEpisodeLink, " +
                "isSeries=$isSeries, " +
                "videoProgress=$videoProgress)"
    }

    /**
     * Named companion, so RelatedPreviewItem.fromVideo and RelatedPreviewItem.Factory.fromVideo
     * both reach these methods.
     */
    companion object Factory {
        fun fromSeriesData(series: RecommendSubsectionItemData.SeriesData) = fromSeries(series.toSeries())

        /**
         * Video data passes through two conversions, toVideoV3 then toVideo, before mapping.
         */
        fun fromVideoData(video: RecommendSubsectionItemData.VideoData) = fromVideo(video.toVideoV3().toVideo())

        /**
         * Series always get isLiveVideo false, an empty asahiEpisodeLink and isSeries true, while
         * matchScore and isAvod come from index and isEnabled as for videos.
         */
        fun fromSeries(series: Series) = RelatedPreviewItem(
            id = series.id,

            imageUrl = series.imageUrlHelper.getNormalQualityUrl(),

            title = series.name,

            metaTag = ItemAttributeMapper.getSecondaryMask(series, ItemAttributeMapper.Level.PRIMARY),

            licenseTag = ItemAttributeMapper.getPrimaryMask(series, ItemAttributeMapper.Level.PRIMARY),

            matchScore = series.index,

            isAvod = series.isEnabled,

            isLiveVideo = false,

            asahiEpisodeLink = "",

            isSeries = true
        )

        /**
         * matchScore, isAvod and isLiveVideo come from index, isEnabled and isLive here, so
         * renames on either side need checking together.
         */
        fun fromVideo(video: Video) = RelatedPreviewItem(
            id = video.videoId,

            imageUrl = video.imageUrlHelper.getNormalQualityUrl(),

            title = video.name,

            metaTag = ItemAttributeMapper.getSecondaryMask(video, ItemAttributeMapper.Level.PRIMARY),

            licenseTag = ItemAttributeMapper.getPrimaryMask(video, ItemAttributeMapper.Level.PRIMARY),

            matchScore = video.index,

            isAvod = video.isEnabled,

            isLiveVideo = video.isLive,

            asahiEpisodeLink = video.asahiEpisodeLink,

            isSeries = false
        )
    }
}
