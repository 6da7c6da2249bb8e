/*
 * Removes the given video from continue watching, using its id.
 */
package mypage.usecase

import app.content2.ApiResult
import com.brivalor.video.library.objects.content.Video
import mypage.remote.MyPageApi

class DeleteDownloadedVideoUseCase(private val repository: MyPageApi) {

    suspend fun deleteDownloadedVideo(video: Video): ApiResult<Unit, Exception> {
        repository.removeContinueWatching(video.videoId)
        // Exceptions from the call propagate, and a Failure is never built here.
        return ApiResult.Success(Unit)
    }
}
