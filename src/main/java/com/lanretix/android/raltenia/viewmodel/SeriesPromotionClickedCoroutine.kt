/*
 * Turns a series promotion click into an OpenLink effect, or logs an error when no link exists.
 */
package com.lanretix.android.raltenia.viewmodel

import app.video.detail.VideoDetailData
import app.raltenia.playback.Logger

internal suspend fun VideoDetailViewModel.seriesPromotionClickedCoroutine(
    detail: VideoDetailData?
) {
    // Reads promotionLink, whereas the channel handler reads channelPromotionLink.
    val promotionLink = detail?.promotionData?.promotionLink

    if (promotionLink != null) {
        sendEffect(VideoDetailViewModel.Effect.OpenLink(promotionLink))
    } else {
        Logger.e("Click on non-existed video detail's series promotion link.")
    }
}
