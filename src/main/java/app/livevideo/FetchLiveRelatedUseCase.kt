/*
 * Wraps the listener-based related-videos request in a suspending call. It starts the request and
 * resumes with the request's items on completion, or with an empty list when a status is reported.
 * Cancelling the coroutine cancels the request.
 */
package app.livevideo

import android.util.Log
import app.coroutine.resumeSafely
import app.net.BaseRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase
import video.request.RecommendSectionsRequest

class FetchLiveRelatedUseCase(
        private val defaultDispatcher: CoroutineDispatcher
) : UseCase<FetchLiveRelatedUseCase.Param, ArrayList<Any>>(defaultDispatcher) {

    data class Param(val relatedVideosAPI: RecommendSectionsRequest)

    override suspend fun execute(param: Param): ArrayList<Any> = suspendCancellableCoroutine { continuation ->
        // Returned as is when the request reports a status instead of completing
        val list = ArrayList<Any>()

        /**
         * The listener is attached before start, so a completion or status that arrives right
         * after start is not missed.
         */
        param.relatedVideosAPI.setListener(object : BaseRequest.Listener() {
            override fun onCompleted() {
                continuation.resumeSafely( param.relatedVideosAPI.items )
            }

            // The status value is ignored, so every reported status yields the same empty list.
            override fun onStatus(status: Int) {
                continuation.resumeSafely( list )
            }
        })
        param.relatedVideosAPI.start()
        continuation.invokeOnCancellation {
            param.relatedVideosAPI.cancel()
            Log.i("FetchLiveRelatedUseCase", "Cancel RelatedVideoApi")
        }
    }

    companion object
}
