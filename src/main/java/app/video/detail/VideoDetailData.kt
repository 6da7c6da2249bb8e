package app.video.detail

import com.brivalor.video.library.api.data.series.RelationTab
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

/**
 * 影片詳情資料模型 - 整合所有子模塊資料
 * 
 * @param id 影片/系列 ID
 * @param thumbnailData 縮圖資料
 * @param tagData 標籤資料
 * @param actionButtonData 操作按鈕資料
 * @param informationData 基本資訊資料
 * @param overviewData 概覽資料
 * @param casts 演員群組资料
 * @param tabs Tab 列表資料
 * @param copyright 版權資訊
 * @param episodeOrderData 集數排序資料
 * @param promotionData 促銷資料
 * @param isSeries 是否為系列內容
 * @param series Series 物件（僅系列內容有）
 */
data class VideoDetailData(
    val id: Int,
    val thumbnailData: VideoThumbnailData,
    val tagData: VideoTagData,
    val actionButtonData: VideoActionButtonData,
    val informationData: VideoInformationData,
    val overviewData: VideoOverviewData,
    val casts: List<CastGroupData>,
    val tabs: List<VideoTabData>,
    val copyright: String,
    val episodeOrderData: VideoEpisodeOrderData,
    val episodeIds: List<Int>,
    val relationEpisodeIds: List<Int>,
    val presentationVideoId: Int,
    val originalVideo: Video,
    val isSeries: Boolean,
    val progress: NormalizeVideoProgress,
    val promotionData: VideoPromotionData,
    val hasPreviewTrailer: Boolean,
    val shouldShowSeasonFilter: Boolean,
    val series: Series?
) {
    /**
     * Alias of id, so for a series detail it returns the series id rather than an episode id;
     * presentationVideoId holds the video actually shown.
     */
    val videoId: Int
        get() = id

    /**
     * Both builders take the same meta title, key button and download status; the series builder
     * also needs the episode to present and an optional relation tab.
     */
    companion object {
        /**
         * 從影片物件創建詳情資料
         * 
         * 使用各個模塊的 Companion Factory 方法來創建子資料。
         */
        fun createFromVideo(
            video: Video,
            videoMetaTitle: String,
            keyButton: KeyButton,
            initialDownloadStatus: DownloadStatus
        ): VideoDetailData {
            // A standalone video is its own presentation target: id and presentationVideoId are
            // both video.videoId. It gets only the basic tabs, has no episode or relation ids and
            // no series, and never shows the season filter. Its episode order is always the
            // default one.
            return VideoDetailData(
                id = video.videoId,
                thumbnailData = VideoThumbnailData.fromVideo(video),
                tagData = VideoTagData.fromVideo(video),
                informationData = VideoInformationData.ofVideo(video, videoMetaTitle, keyButton),
                overviewData = VideoOverviewData.fromVideo(video),
                casts = CastGroupData.groupByRole(video.artists),
                tabs = VideoTabData.buildBasicTabs(),
                copyright = video.copyright,
                actionButtonData = VideoActionButtonData.fromVideo(video, keyButton, initialDownloadStatus),
                episodeOrderData = VideoEpisodeOrderData.createFromVideo(video),
                episodeIds = listOf(),
                promotionData = VideoPromotionData.fromVideo(video),
                isSeries = false,
                series = null,
                relationEpisodeIds = listOf(),
                progress = NormalizeVideoProgress(
                    videoId = video.videoId,
                    seekFrom = video.status.seekOffset,
                    duration = video.durationMs
                ),
                shouldShowSeasonFilter = false,
                hasPreviewTrailer = video.hasTrailer,
                presentationVideoId = video.videoId,
                originalVideo = video,
            )
        }

        /**
         * 從系列物件創建詳情資料
         */
        fun createFromSeries(
            series: Series,
            targetVideo: Video,
            videoMetaTitle: String,
            keyButton: KeyButton,
            initialDownloadStatus: DownloadStatus,
            relationTab: RelationTab?
        ): VideoDetailData {
            // id is the series id, while presentationVideoId, originalVideo and progress point at
            // targetVideo. Episode ids follow the order of series.episodes, and a null relationTab
            // gives no relation ids. The season filter appears only with more than one season: 2
            // seasons give true, 1 gives false. Episode order is reversed only when the first
            // genre's default order is "1".
            return VideoDetailData(
                id = series.id,
                thumbnailData = VideoThumbnailData.fromSeries(series),
                tagData = VideoTagData.fromVideo(targetVideo),
                informationData = VideoInformationData.ofSeries(
                    series = series,
                    targetVideo = targetVideo,
                    videoMetaTitle = videoMetaTitle,
                    keyButton = keyButton
                ),
                overviewData = VideoOverviewData.fromSeries(series),
                casts = CastGroupData.groupByRole(targetVideo.artists),
                tabs = VideoTabData.buildTabs(relationTab),
                copyright = targetVideo.copyright, // Use copyright from targetVideo
                actionButtonData = VideoActionButtonData.fromSeries(
                    series = series,
                    targetVideo = targetVideo,
                    keyButton = keyButton,
                    initialDownloadStatus = initialDownloadStatus
                ),
                episodeOrderData = VideoEpisodeOrderData.createFromSeries(series),
                promotionData = VideoPromotionData.fromSeries(series, targetVideo),
                isSeries = true,
                series = series,
                episodeIds = series.episodes.map { it.videoId },
                relationEpisodeIds = relationTab?.contents ?: emptyList(),
                presentationVideoId = targetVideo.videoId, // ⭐ Use targetVideo
                originalVideo = targetVideo,
                progress = NormalizeVideoProgress(
                    videoId = targetVideo.videoId,
                    seekFrom = targetVideo.status.seekOffset,
                    duration = targetVideo.durationMs
                ),
                shouldShowSeasonFilter = series.seasons.size > 1,
                hasPreviewTrailer = targetVideo.hasTrailer
            )
        }
    }
}
