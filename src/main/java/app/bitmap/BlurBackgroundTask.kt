/*
 * Resizes a bitmap to a 16:9 frame whose width is the shorter screen side, then passes it with the
 * background color to BitmapUtils.addBackground and blurs that result with BitmapUtils.blurBitmap.
 * BlurParams carries every input, so one execute call does the whole job.
 */
package app.bitmap

import kotlinx.coroutines.CoroutineDispatcher
import android.graphics.Bitmap
import androidx.annotation.ColorInt
import app.content2.BitmapUtils
import app.util2.doubleToIntOrZero
import usecase.UseCase

class BlurBackgroundTask(defaultDispatcher: CoroutineDispatcher) :
    UseCase<BlurBackgroundTask.BlurParams, Bitmap>(defaultDispatcher)
{
    data class BlurParams(
        val screenWidth: Int,
        val screenHeight: Int,
        val bitmap: Bitmap,
        @ColorInt val blurBackgroundColor: Int
    )

    override suspend fun execute(param: BlurParams): Bitmap = param.run {
        val scaledWidth = Math.min(screenWidth, screenHeight)
        /**
         * 0.5625 is 9/16, so a 1080x2340 screen gives a 1080 by 607.5 frame. The source aspect
         * ratio is not kept, and the bitmap is stretched to this frame.
         */
        val scaledHeight = scaledWidth * 0.5625f
        var bitmapResult = Bitmap.createScaledBitmap(
            bitmap,
            scaledWidth,
            scaledHeight.toDouble().doubleToIntOrZero(),
            false
        )

        BitmapUtils.addBackground(bitmapResult, blurBackgroundColor)
            .run {
                BitmapUtils.blurBitmap(this)
            }
    }
}
