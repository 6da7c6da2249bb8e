/*
 * Loads videos for an explicit list of ids through getBatchQueryCoroutine and builds a
 * VideoDetailData for each one. The enrichment matches LoadPagedEpisodeUseCase: each item becomes
 * a Video, and then the key-button, metadata-text and download-state use cases run on it. Unlike
 * the paged loader, it returns ApiResult. Every non-success outcome becomes ApiResult.Failure
 * holding a new RuntimeException with no message, so callers learn only that the call failed, not
 * its code or message.
 */
package videodetail

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryData
import com.brivalor.video.library.objects.content.Video
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import tab.TabConfig
import app.video.detail.VideoDetailData
import app.download.result.GetDownloadStateUseCase
import kotlinx.coroutines.CoroutineDispatcher
import app.repository.DataRepository
import app.content2.ApiResult
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

// 使用 batchQuery API 請求資料
class LoadRelationListUseCase(
    private val dataRepository: DataRepository,
    private val getKeyButtonUseCase: KeyButtonUseCase,
    private val getVideoMetadataTextUseCase: VideoMetadataTextUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    defaultDispatcher: CoroutineDispatcher,
    ) : UseCase<LoadRelationListUseCase.Params, ApiResult<List<VideoDetailData>, Exception>>(defaultDispatcher) {

    /**
     * The tab type goes through TabConfig.TabTypes.typeName before the query, and the ids are sent
     * as an IntArray.
     */
    data class Params(val ids: List<Int>, val tabType: Int)

    override suspend fun runInternal(param: Params): ApiResult<List<VideoDetailData>, Exception> {

        val queryType = TabConfig.TabTypes.typeName(param.tabType)
        when(val result = dataRepository.getBatchQueryCoroutine(param.ids.toIntArray(), queryType)) {
            is ApiErrorResponse -> {
                // The response's error code, message and data are not copied into the failure.
                return ApiResult.Failure(RuntimeException())
            }
            is ApiSuccessResponse -> {
                val responseBody = result.data
                return when (responseBody) {
                    is BatchQueryData -> {
                        // Output order follows the order of the response items, which may differ
                        // from the ids order depending on the repository. An empty items list
                        // gives Success with an empty list.
                        ApiResult.Success(responseBody.items.map {
                            val video: Video = it.toVideoV3().toVideo()
                            // The three use cases run one after another for each item, so total
                            // time grows with the number of items.
                            val keyButtonLabel = getKeyButtonUseCase.run(KeyButtonUseCase.KeyButtonParams(video))
                            val metadataTextList = getVideoMetadataTextUseCase.run(VideoMetadataTextUseCase.MetadataParams(video, false, true))
                            val downloadStatusLabel = getVideoDownloadStatusUseCase.run(GetDownloadStateUseCase.VideoParams(video))

                            VideoDetailData.createFromVideo(video, metadataTextList, keyButtonLabel, downloadStatusLabel)
                        })
                    }
                    else ->
                        ApiResult.Failure(RuntimeException())
                }
            }
            else -> {
                return ApiResult.Failure(RuntimeException())
            }
        }

    }

}
