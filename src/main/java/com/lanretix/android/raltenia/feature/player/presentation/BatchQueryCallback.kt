package com.lanretix.android.raltenia.feature.player.presentation

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.brivalor.toolkit.KKService
import com.brivalor.video.library.objects.content.Video

import app.coldstart3.RelatedItemViewModel
import app.dialog.VideoDialogFactory

import tp.b_2
import tp.d_2
import tp.z_2

/**
 * Playback starts only when the item matching viewModel.videoId has status "play". A null
 * response.a() shows a retry dialog instead.
 */
internal class BatchQueryCallback(
    private val viewModel: RelatedItemViewModel,
    private val activity: PlayerActivity
) : d_2<BatchQueryResponseData> {
    /**
     * Any Throwable shows the launch error dialog; confirming it cancels and reloads.
     */
    override fun a(call: b_2<BatchQueryResponseData>, t: Throwable) {
        KKService.getDialogNotificationManager().addDialog(
            VideoDialogFactory.createLaunchErrorDialog(
                CancelAndPlayListener(activity, viewModel)
            )
        )
    }

    override fun b(
        call: b_2<BatchQueryResponseData>,
        response: z_2<BatchQueryResponseData>
    ) {
        // When no item's id matches viewModel.videoId, a default Video() is checked instead.
        response.a()?.let { batchQueryData ->
            val video = batchQueryData.data.items
                .firstOrNull { item -> item.itemData.id == viewModel.videoId }
                ?.let { matchedItem -> matchedItem.toVideoV3().toVideo() } ?: Video()

            // Tracking starts before playback; any other status stops tracking and does not play.
            if (video.status.value == "play") {
                activity.getPlaybackTracker().startTracking()
                activity.startPlayback(viewModel)
            } else {
                activity.getPlaybackTracker().stopTracking()
            }
        }

        if (response.a() == null) {
            KKService.getDialogNotificationManager().addDialog(
                VideoDialogFactory.createLaunchErrorDialog(
                    RetryDialogListener(activity, viewModel)
                )
            )
        }
    }
}
