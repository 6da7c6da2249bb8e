/*
 * Routes the item loaded by an ItemDetailRequest to the matching ProtocolController screen. On an
 * error status it stores the status code and opens the fallback detail screen.
 */
package com.brivalor.video.library.protocol

import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.net.BaseRequest
import api.request.ItemDetailRequest

class ItemFetchCallback(
    private val request: ItemDetailRequest, private val controller: ProtocolController
) : BaseRequest.Listener() {

    override fun onCompleted() {

        // LiveVideo is tested before Video because the controller passes a LiveVideo where a Video
        // is expected. An item of any other type opens nothing.
        when (val item = request.item) {

            is LiveVideo -> {
                controller.openVideo(item)
            }

            is Series -> {
                controller.openSeriesById(item.id)
            }

            is Video -> {
                val seriesId = if (item.seriesIds.isEmpty()) {
                    -1
                } else item.seriesIds[0]
                controller.openSeriesVideo(seriesId, item.videoId)
            }
        }
    }

    override fun onStatus(statusCode: Int) {
        // The stored value is request.statusCode, not the argument; launchDetailFlow later puts it
        // into the detail intent as APIErrorCode.
        controller.apiErrorCode = request.statusCode
        controller.openFallback()
    }
}
