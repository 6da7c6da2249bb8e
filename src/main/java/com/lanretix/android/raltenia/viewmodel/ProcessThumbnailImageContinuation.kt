/*
 * Makes a scaled thumbnail and a blurred background from one bitmap and sends both to the view
 * model in a ThumbnailReadyEvent. Both use cases start at once as async children of the given
 * scope, each sized to the screen. The event is sent only after both results are awaited.
 */
package com.lanretix.android.raltenia.viewmodel

import android.graphics.Bitmap
import app.bitmap.BlurBackgroundTask
import app.bitmap.ScaleBitmapTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ProcessThumbnailImageContinuation(
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val bitmap: Bitmap,
    private val blurBackgroundColor: Int,
    private val model: VideoDetailViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val scaleTask = scope.async {
            model.scaleBitmapUseCase.run(
                ScaleBitmapTask.ScaleBitmapParams(
                    screenWidth,
                    screenHeight,
                    bitmap
                )
            )
        }

        val blurTask = scope.async {
            model.blurBitmapUseCase.run(
                BlurBackgroundTask.BlurParams(
                    screenWidth,
                    screenHeight,
                    bitmap,
                    blurBackgroundColor
                )
            )
        }

        // If either task throws, await rethrows it and no event is sent.
        val newThumb = scaleTask.await()
        val blurBackground = blurTask.await()

        model.sendAction(VideoDetailViewModel.Action.ThumbnailReadyEvent(newThumb, blurBackground))
    }
}
