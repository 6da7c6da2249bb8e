package priritix

import app.video.detail.NormalizeVideoProgress
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase
import videodetail.VideoMetadataTextUseCase

/**
 * Use case dùng để cập nhật progress cho VideoDetailData
 */
class UpdateVideoDetailProgressUseCase(
    private val getVideoMetadataTextUseCase: VideoMetadataTextUseCase,
    private val getKeyButtonUseCase: KeyButtonUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateVideoDetailProgressUseCase.Params, VideoDetailData>(
    defaultDispatcher = defaultDispatcher
) {

    data class Params(
        val videoDetailData: VideoDetailData,
        val videoProgressMap: Map<Int, VideoProgress>,
        val fromEpisode: Boolean
    )

    companion object {
        const val TAG = "UpdateVideoDetailProgressUseCase"
    }

    /**
     * Returns the input as is when there is no entry or nothing changed; otherwise rebuilds
     * metadata and key button.
     */
    override suspend fun runInternal(param: Params): VideoDetailData {
        val originalVideo = param.videoDetailData.originalVideo
        // Lấy ra VideoProgress cho item này
        val videoProgress = param.videoProgressMap[originalVideo.videoId] ?: return param.videoDetailData
        // Stored progress is the result of an earlier run, so both sides are in normalized form.
        val normalizeVideoProgress = NormalizeVideoProgress.fromVideoProgress(videoProgress)
        Logger.debug(
            TAG,
            "progress: ${param.videoDetailData.progress.seekFrom}, " +
                    "normalize: ${normalizeVideoProgress.seekFrom}"
        )
        // Nếu progress không có gì thay đổi thì giữ nguyên item gốc
        if (normalizeVideoProgress.seekFrom == param.videoDetailData.progress.seekFrom &&
            normalizeVideoProgress.duration == param.videoDetailData.progress.duration
        ) {
            return param.videoDetailData
        }
        // Ngược lại nếu progress có thay đổi
        // 1. Update lại thông tin progress, durationMs cho originalVideo
        originalVideo.status.seekOffset = normalizeVideoProgress.seekFrom
        originalVideo.durationMs = normalizeVideoProgress.duration
        // 2. Update lại VideoMetadata bằng cách sử dụng use case movie metadata
        val movieMetadata = getVideoMetadataTextUseCase.run(
            VideoMetadataTextUseCase.MetadataParams(
                originalVideo,
                param.videoDetailData.isSeries,
                param.fromEpisode
            )
        )
        // 3. Update lại KeyButton bằng cách sử dụng use case keyButton
        val keyButtonData = getKeyButtonUseCase.run(
            KeyButtonUseCase.KeyButtonParams(
                originalVideo
            )
        )
        // Update lại informationData
        val updatedInformation = param.videoDetailData.informationData.copy(
            meta = movieMetadata,
            keyButton = keyButtonData
        )
        // Storing the normalized progress lets the next call detect no change and return early.
        return param.videoDetailData.copy(
            informationData = updatedInformation,
            originalVideo = originalVideo,
            progress = normalizeVideoProgress
        )
    }
}
