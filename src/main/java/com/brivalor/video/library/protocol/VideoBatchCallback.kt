/*
 * Turns the batch query result for a playback link into playback of the matching video. It falls
 * back to detail with the requested id on failure, on a null body or when there is no usable
 * video.
 */
package com.brivalor.video.library.protocol

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.video.library.objects.content.Video
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoBatchCallback(
    private val videoId: Int,
    private val controller: ProtocolController
) : Callback<BatchQueryResponseData> {

    override fun onFailure(call: Call<BatchQueryResponseData>, t: Throwable) {
        controller.openSeriesVideo(-1, videoId)
    }

    override fun onResponse(
        call: Call<BatchQueryResponseData>,
        response: Response<BatchQueryResponseData>
    ) {
        if (response.body() != null) {
            // Stays the fresh Video unless an item with the requested id is found and converted.
            var video = Video()

            response.body()?.run {
                val item =
                    data.items.find {
                        it.itemData.id == videoId
                    }

                if (item != null) {
                    video = item.toVideoV3().toVideo()
                }
            }

            // A videoId of -1 is taken as no usable video; any other value starts playback with
            // the batch query.
            if (video.videoId == -1) {
                // fallback
                controller.openSeriesVideo(-1, videoId)
            } else {
                controller.showSeriesPicker(video, true)
            }
        } else {
            // fallback
            controller.openSeriesVideo(-1, videoId)
        }
    }
}
