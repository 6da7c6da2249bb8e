/*
 * Handles the outcome of the player's batch query through Retrofit. A transport failure and a
 * missing body both queue a launch error dialog, differing only in the listener attached, while a
 * usable body drives the tracker and playback on the activity. Retrofit gives a null body for
 * unsuccessful HTTP responses, so those also reach the retry dialog.
 */
package com.lanretix.android.raltenia.feature.player.presentation

import retrofit2.Response
import retrofit2.Callback
import retrofit2.Call
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.toolkit.KKService
import com.brivalor.video.library.objects.content.Video

import app.coldstart3.RelatedItemViewModel
import app.dialog.VideoDialogFactory


/**
 * Playback starts only when the item matching viewModel.videoId has status "play". A null
 * response.body() shows a retry dialog instead.
 */
internal class BatchQueryCallback(
    private val viewModel: RelatedItemViewModel,
    private val activity: PlayerActivity
) : Callback<BatchQueryResponseData> {
    /**
     * Runs when the request could not complete; the dialog's positive action cancels the held
     * query and reloads.
     */
    override fun onFailure(call: Call<BatchQueryResponseData>, t: Throwable) {
        KKService.getDialogNotificationManager().addDialog(
            VideoDialogFactory.createLaunchErrorDialog(
                CancelAndPlayListener(activity, viewModel)
            )
        )
    }

    override fun onResponse(
        call: Call<BatchQueryResponseData>,
        response: Response<BatchQueryResponseData>
    ) {
        response.body()?.let { batchQueryData ->
            val video = batchQueryData.data.items
                .firstOrNull { item -> item.itemData.id == viewModel.videoId }
                ?.let { matchedItem -> matchedItem.toVideoV3().toVideo() } ?: Video()

            if (video.status.buttonType == "play") {
                activity.getPlaybackTracker().startTracking()
                activity.startPlayback(viewModel)
            } else {
                // Any other button type stops tracking and starts nothing.
                activity.getPlaybackTracker().stopTracking()
            }
        }

        if (response.body() == null) {
            KKService.getDialogNotificationManager().addDialog(
                VideoDialogFactory.createLaunchErrorDialog(
                    RetryDialogListener(activity, viewModel)
                )
            )
        }
    }
}
