/*
 * Turns a channel promotion click into an OpenLink effect, or logs an error when no link exists.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger

internal suspend fun VideoDetailViewModel.channelPromotionClickedCoroutine(
    detail: VideoDetailData?
) {
    // A null detail or null promotion data also gives a null link.
    val promotionLink = detail?.promotionData?.channelPromotionLink
    if (promotionLink != null) {
        sendEffect(VideoDetailViewModel.Effect.OpenLink(promotionLink))
    } else {
        Logger.e("Click on non-existed video detail's series promotion link.")
    }
}
