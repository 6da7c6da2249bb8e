/*
 * Resizes a bitmap to fit the screen's shorter side. Width and height are multiplied by one shared
 * factor, so the aspect ratio survives apart from the truncation that toInt applies to each side.
 * ScaleBitmapParams carries the screen size and source bitmap into execute.
 */
package app.bitmap

import kotlinx.coroutines.CoroutineDispatcher
import android.graphics.Bitmap
import usecase.UseCase

class ScaleBitmapTask(defaultDispatcher: CoroutineDispatcher) :
    UseCase<ScaleBitmapTask.ScaleBitmapParams, Bitmap>(defaultDispatcher)
{
    data class ScaleBitmapParams(val screenWidth: Int, val screenHeight: Int, val bitmap: Bitmap)

    /**
     * Scales the bitmap so that its width becomes the smaller screen side, keeping its aspect ratio.
     */
    override suspend fun execute(param: ScaleBitmapParams): Bitmap
    {
        param.bitmap
            .run {
                val originalWidth = width
                val originalHeight = height
                val priorScreenSize = Math.min(param.screenHeight, param.screenWidth).toFloat()
                // For a 1920x1080 bitmap on a 1080x2340 screen, the factor is 1080/1920 = 0.5625.
                // That gives 1080x607, because 607.5 is truncated.
                val scaleFactor = priorScreenSize / originalWidth.toFloat()
                val scaledWidth = (originalWidth * scaleFactor).toInt()
                val scaledHeight = (originalHeight * scaleFactor).toInt()

                // Passing false as the filter argument scales without bilinear filtering.
                return Bitmap.createScaledBitmap(this, scaledWidth, scaledHeight, false)
            }
    }
}
