/*
 * Routes a fetched item toward playback: live videos go through openLiveVideo, series open series
 * detail, and other items go to showSeriesPicker with the batch query.
 */
package com.brivalor.video.library.protocol

import com.brivalor.video.library.objects.content.LiveVideo
import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import app.net.BaseRequest
import api.request.ItemDetailRequest

class SeriesFetchCallback(
    private val request: ItemDetailRequest, private val controller: ProtocolController,
    private val fetchItemId: Int
) : BaseRequest.Listener() {

    override fun onCompleted() {

        when (val item = request.item) {

            is LiveVideo -> {
                controller.openLiveVideo(item)
            }

            is Series -> {
                controller.openSeriesById(item.id)
            }

            else -> {
                controller.showSeriesPicker(item as Video, true)
            }
        }
    }

    /**
     * An error status retries the same id through fetchAndOpenItem, which opens detail instead of
     * playback.
     */
    override fun onStatus(statusCode: Int) {
        controller.fetchAndOpenItem(fetchItemId)
    }
}
