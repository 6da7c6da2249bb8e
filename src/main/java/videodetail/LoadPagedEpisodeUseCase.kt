/*
 * Turns one page of a series' episodes into display-ready detail items. It first calls
 * LoadPagedVideoUseCase with the same four parameters. For each returned video, it then runs the
 * key-button, metadata-text and download-state use cases and merges their results through
 * VideoDetailData.createFromVideo, keeping the loader's order. Loader errors are rebuilt with
 * their code, message and data. A success with null data, or any other response type, becomes a
 * generic ApiErrorResponse.
 */
package videodetail

import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.video.detail.PageData
import app.video.detail.VideoDetailData
import app.download.result.GetDownloadStateUseCase
import kotlinx.coroutines.CoroutineDispatcher
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class LoadPagedEpisodeUseCase(
    private val loadPagedVideoUseCase: LoadPagedVideoUseCase,
    private val getKeyButtonUseCase: KeyButtonUseCase,
    private val getVideoMetadataTextUseCase: VideoMetadataTextUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    defaultDispatcher: CoroutineDispatcher,
) : UseCase<LoadPagedEpisodeUseCase.Params, ApiResponse<List<VideoDetailData>>>(defaultDispatcher) {

    companion object

    /**
     * Every field is forwarded unchanged to LoadPagedVideoUseCase.Params, so the two Params
     * classes must keep the same shape.
     */
    data class Params(val seriesId: Int, val pageData: PageData<Int>, val tabType: Int, val forceRefresh: Boolean)

    override suspend fun runInternal(param: Params): ApiResponse<List<VideoDetailData>> {

        /**
         * The video loader must finish before any per-video use case runs, because those use cases
         * need the fetched Video objects.
         */
        val result = loadPagedVideoUseCase.run(LoadPagedVideoUseCase.Params(param.seriesId, param.pageData, param.tabType, param.forceRefresh))

        return when (result) {
            is ApiSuccessResponse -> {
                val videoList = result.data
                // A success can carry null data; that case is reported as an error rather than as
                // an empty list.
                if (videoList != null) {
                    val detailDataList =
                        videoList.map { video ->
                            val keyButtonLabel = getKeyButtonUseCase.run(KeyButtonUseCase.KeyButtonParams(video))
                            // These are the same metadata flags that LoadRelationListUseCase
                            // passes, so both screens get matching metadata text.
                            val metadataTextList = getVideoMetadataTextUseCase.run(VideoMetadataTextUseCase.MetadataParams(video, false, true))
                            val downloadStatusLabel = getVideoDownloadStatusUseCase.run(GetDownloadStateUseCase.VideoParams(video))

                            VideoDetailData.createFromVideo(video, metadataTextList, keyButtonLabel, downloadStatusLabel)
                        }

                    // An empty video list still ends up here and yields a success with an empty
                    // list.
                    ApiSuccessResponse(detailDataList, null)
                } else {
                    ApiErrorResponse(errorMessage = "Unknown type ApiResponse: " + result.javaClass)
                }
            }
            is ApiErrorResponse -> {
                ApiErrorResponse(result.errorCode, result.errorMessage, result.errorData)
            }
            else -> {
                // Any ApiResponse that is neither a success nor an error reaches this branch, and
                // its runtime class goes into the message.
                ApiErrorResponse(errorMessage = "Unknown type ApiResponse: " + result.javaClass)
            }
        }
    }

}
