package app.video.detail

import com.brivalor.video.library.api.data.series.RelationTab
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video

/**
 * 影片詳情資料模型 - 整合所有子模塊資料
 * 
 * @param id 影片/系列 ID
 * @param videoThumbnailData 縮圖資料
 * @param videoTagData 標籤資料
 * @param videoActionButtonData 操作按鈕資料
 * @param videoInformationData 基本資訊資料
 * @param videoOverviewData 概覽資料
 * @param castsGroup 演員群組资料
 * @param videoTabs Tab 列表資料
 * @param copyRight 版權資訊
 * @param videoEpisodeOrderData 集數排序資料
 * @param videoPromotionData 促銷資料
 * @param isSeries 是否為系列內容
 * @param series Series 物件（僅系列內容有）
 */
data class VideoDetailData(
    val id: Int,
    val videoThumbnailData: VideoThumbnailData,
    val videoTagData: VideoTagData,
    val videoActionButtonData: VideoActionButtonData,
    val videoInformationData: VideoInformationData,
    val videoOverviewData: VideoOverviewData,
    val castsGroup: List<CastGroupData>,
    val videoTabs: List<VideoTabData>,
    val copyRight: String,
    val videoEpisodeOrderData: VideoEpisodeOrderData,
    val episodeIds: List<Int>,
    val relationEpisodeIds: List<Int>,
    val presentationVideoId: Int,
    val originalVideo: Video,
    val isSeries: Boolean,
    val videoProgress: NormalizeVideoProgress,
    val videoPromotionData: VideoPromotionData,
    val hasPreviewTrailer: Boolean,
    val shouldShowSeasonFilter: Boolean,
    val series: Series?
) {
    /**
     * Factories for the detail model, built either from a standalone video or from a series shown
     * through one of its episodes.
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
            // For a standalone video, id, presentationVideoId and the progress videoId are all
            // video.videoId. The series-only fields stay empty: no episode or relation ids,
            // isSeries false, series null, season filter hidden, and default tabs.
            return VideoDetailData(
                id = video.videoId,
                videoThumbnailData = VideoThumbnailData.createFromVideo(video),
                videoTagData = VideoTagData.createFromVideo(video),
                videoInformationData = VideoInformationData.createFromVideo(video, videoMetaTitle, keyButton),
                videoOverviewData = VideoOverviewData.createFromVideo(video),
                castsGroup = CastGroupData.groupByRole(video.artists),
                videoTabs = VideoTabData.defaultTabs(),
                copyRight = video.copyright,
                videoActionButtonData = VideoActionButtonData.createFromVideo(video, keyButton, initialDownloadStatus),
                videoEpisodeOrderData = VideoEpisodeOrderData.createFromVideo(video),
                episodeIds = listOf(),
                videoPromotionData = VideoPromotionData.createFromVideo(video),
                isSeries = false,
                series = null,
                relationEpisodeIds = listOf(),
                videoProgress = NormalizeVideoProgress(
                    videoId = video.videoId,
                    status = video.status.position,
                    durationMs = video.durationMs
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
            return VideoDetailData(
                id = series.id,
                videoThumbnailData = VideoThumbnailData.createFromSeries(series),
                videoTagData = VideoTagData.createFromVideo(targetVideo),
                videoInformationData = VideoInformationData.createFromSeries(
                    series = series,
                    targetVideo = targetVideo,
                    videoMetaTitle = videoMetaTitle,
                    keyButton = keyButton
                ),
                videoOverviewData = VideoOverviewData.createFromSeries(series),
                castsGroup = CastGroupData.groupByRole(targetVideo.artists),
                videoTabs = VideoTabData.fromRelationTab(relationTab),
                copyRight = targetVideo.copyright, // Use copyright from targetVideo
                videoActionButtonData = VideoActionButtonData.createFromSeries(
                    series = series,
                    targetVideo = targetVideo,
                    keyButton = keyButton,
                    initialDownloadStatus = initialDownloadStatus
                ),
                videoEpisodeOrderData = VideoEpisodeOrderData.createFromSeries(series),
                videoPromotionData = VideoPromotionData.createFromSeries(series, targetVideo),
                isSeries = true,
                series = series,
                episodeIds = series.episodes.map { it.videoId },
                relationEpisodeIds = relationTab?.contents ?: emptyList(),
                presentationVideoId = targetVideo.videoId, // ⭐ Use targetVideo
                originalVideo = targetVideo,
                videoProgress = NormalizeVideoProgress(
                    videoId = targetVideo.videoId,
                    status = targetVideo.status.position,
                    durationMs = targetVideo.durationMs
                ),
                shouldShowSeasonFilter = series.seasons.size > 1,
                hasPreviewTrailer = targetVideo.hasTrailer
            )
        }
    }
}
