/*
 * Handles the batch query result for a video link. It finds the requested video and opens its
 * detail in its first series. When the request fails, the body is null or the video is absent, it
 * falls back to detail with only the video id.
 */
package com.brivalor.video.library.protocol

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.video.library.objects.content.Video
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeriesBatchCallback(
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
        response.body()?.run {
            data.items.forEach { item ->

                val id = item.itemData.id
                // return leaves onResponse from inside the inline run and forEach, so the fallback
                // after the loop is skipped once a match has opened.
                if (id == videoId) {
                    val video: Video = item.toVideoV3().toVideo()

                    if (video.seriesIds.isEmpty()) {
                        controller.openSeriesVideo(-1, video.videoId)
                    } else {
                        controller.openSeriesVideo(video.seriesIds[0], video.videoId)
                    }

                    return
                }

            }
            controller.openSeriesVideo(-1, videoId)
        } ?: run {
            // fallback
            controller.openSeriesVideo(-1, videoId)
        }
    }
}
