/*
 * Suspending call that removes videos by integer id and returns an ApiResponse wrapping
 * BaseApiResponse.
 */
package video.api

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.brivalor.video.library.api.data.BaseApiResponse

interface VideoApi {
    /*
    * 刪除影片
     */
    suspend fun removeVideos(
        videoIds: List<Int>
    ): ApiResponse<BaseApiResponse>

}
