/*
 * Bitmap helpers: a multi-pass box blur over a pixel array, a background fill behind transparent
 * pixels, and Glide loaders that deliver a bitmap to a callback, an RxJava Observable or an
 * ImageView. blur and blurFractional both write their output transposed, so each call swaps the
 * roles of width and height and blurBitmap pairs its calls to end in row order.
 */
package app.content2

import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.ui.extensions.hide
import app.ui.extensions.show
import com.bumptech.glide.Glide
import com.brivalor.toolkit.KKService
import com.brivalor.video.KVAppBase
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

object BitmapUtils {
    @JvmStatic
    fun blurBitmap(inputBitmap: Bitmap): Bitmap {
        val width = inputBitmap.width
        val height = inputBitmap.height
        // The result keeps the input's size and config; pixels go into it only after every pass.
        val blurred = Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, inputBitmap.config)

        // The two buffers ping-pong: each call reads one and writes the other, so a row pass then
        // a transposed pass leaves the data back in pix in row order.
        val pix = IntArray(width * height)
        val resultPixels = IntArray(width * height)
        inputBitmap.getPixels(pix, 0, width, 0, 0, width, height)
        var radius = 10
        val iterations = 3
        // Three rounds of horizontal plus vertical box blur at radius 10; repeating a box blur
        // shapes the weighting toward a Gaussian, and each pixel ends up influenced by neighbours
        // up to 30 pixels away per axis.
        for (i in 0 until iterations) {
            blur(pix, resultPixels, width, height, radius.toFloat())
            // Height and width are swapped because resultPixels holds the transposed image;
            // blurring its rows blurs the original columns and transposes back into pix.
            blur(resultPixels, pix, height, width, radius.toFloat())
        }
        blurFractional(pix, resultPixels, width, height, radius.toFloat())
        blurFractional(resultPixels, pix, height, width, radius.toFloat())
        blurred.setPixels(pix, 0, width, 0, 0, width, height)
        return blurred
    }

    // the function returns a superimposed bitmap
    // that you can use as a result
    @JvmStatic
    fun addBackground(originalBitmap: Bitmap, backgroundColor: Int): Bitmap {
        val result = Canvas()
        // A fresh ARGB_8888 bitmap, whatever the input's config, so the output has an alpha
        // channel and the original is left untouched.
        val bmOverlay = Bitmap.createBitmap(
            originalBitmap.width,
            originalBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val paint = Paint().apply {
            isFilterBitmap = false
            // The filter colour is the source and the drawn pixel the destination, so DST_OVER
            // lays each bitmap pixel over backgroundColor: a fully transparent pixel becomes
            // backgroundColor and a fully opaque one is unchanged.
            colorFilter = PorterDuffColorFilter(
                backgroundColor,
                PorterDuff.Mode.DST_OVER,
            )
        }
        result.setBitmap(bmOverlay)
        result.drawBitmap(originalBitmap, 0f, 0f, paint)
        return bmOverlay
    }

    @JvmStatic
    fun getDrawableCompat(
        context: Context,
        res: Resources,
        @DrawableRes resId: Int,
        theme: Resources.Theme? = null
    ): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }

    /**
     * The result arrives asynchronously through the CustomTarget: a failure calls onFailure,
     * success calls onSuccess, and clearing does nothing. DATA caches the undecoded source on disk
     * for repeat loads of the same url.
     */
    @JvmStatic
    fun loadBitmap(url: String?, callback: BitmapCallback) {
        Glide.with(KVAppBase.appContext)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.onFailure()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // No-op
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback.onSuccess(resource)
                }
            })
    }

    /**
     * Each subscription starts its own Glide request, which emits one bitmap and completes, or
     * emits an error.
     */
    @JvmStatic
    fun loadBitmapObservable(url: String?): Observable<Bitmap> {
        return Observable.create { emitter ->
            loadBitmapInto(
                url = url,
                emitter = emitter
            )
        }
    }

    private fun loadBitmapInto(url: String?, emitter: ObservableEmitter<Bitmap>) {
        Glide.with(KVAppBase.appContext)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A null exception is replaced by a generic one, so the subscriber always
                    // receives an error.
                    emitter.onError(e ?: GlideException("Image load failed"))
                    // Returning false lets Glide go on to notify the target, whose onLoadFailed is
                    // not overridden, so the error above is the only signal the stream gets.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false passes the bitmap on to the target's onResourceReady, which
                    // is where onNext and onComplete are emitted.
                    return false
                }
            })
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // No-op
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    emitter.onNext(resource)
                    emitter.onComplete()
                }
            })
    }

    /**
     * Does nothing, leaving the view as it was, unless KKService.isRunning() is true and a view is
     * given. The placeholder shows both while loading and on failure.
     */
    @JvmStatic
    fun loadImageInto(url: String, @DrawableRes placeholder: Int = -1, view: ImageView?) {
        if (KKService.isRunning() && view != null) {
            Glide.with(view.context)
                .asBitmap()
                .load(url)
                .error(placeholder)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view)
        }
    }

    /**
     * Both listener methods return false, so Glide still applies the result to the view; they only
     * hide the view on failure and show it on success.
     */
    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, url: String?) {
        Glide.with(KVAppBase.appContext)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageView.hide()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    imageView.show()
                    return false
                }
            }).into(imageView)
    }

    /**
     * Box blur of each row, writing the result transposed into [to].
     */
    fun blur(from: IntArray, to: IntArray, width: Int, height: Int, radius: Float) {
        val maxWidth = width - 1
        val r = radius.toInt()
        // Window width: radius 10 gives 21 pixels.
        val div = 2 * r + 1

        // precompute division table
        val entryCount = div * 256
        // dv[s] equals s / div; a window holds div values of at most 255, so every sum fits (21 *
        // 255 = 5355, below 5376 entries).
        val dv = IntArray(entryCount) { it / div }

        var source = 0
        var rsum: Int
        var gsum: Int
        var bsum: Int
        var asum: Int
        var top: Int
        var bottom: Int
        var x: Int
        var outIndex: Int
        var i: Int
        for (y in 0 until height) {
            asum = 0
            rsum = 0
            gsum = 0
            bsum = 0
            // Seeds the window for x = 0 with indices clamped into the row, so pixel 0 is counted
            // r + 1 times, as if edge pixels extended past the row.
            i = -r
            while (i <= r) {
                val temp = from[(if (i < 0) 0 else i.coerceAtMost(maxWidth)) + source]
                asum += temp shr 24 and 0xFF
                rsum += temp shr 16 and 0xFF
                gsum += temp shr 8 and 0xFF
                bsum += temp and 0xFF
                ++i
            }
            outIndex = y
            x = 0
            while (x < width) {
                // Pixel x of row y lands at to[x * height + y], column y of the transposed image.
                to[outIndex] = (dv[asum] shl 24) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
                // Slides the window by adding the pixel at x + r + 1 and dropping the one at x -
                // r, clamped like the seed; for r = 10, pixel 0 is dropped at x = 0..10, eleven
                // times, matching its eleven seed counts.
                bottom = x + r + 1
                if (bottom > maxWidth) {
                    bottom = maxWidth
                }
                top = x - r
                if (top < 0) {
                    top = 0
                }
                val nextPixel = from[bottom + source]
                val prevPixel = from[top + source]
                asum += (nextPixel shr 24 and 0xFF) - (prevPixel shr 24 and 0xFF)
                // The difference of masked channels is an exact multiple of 0x10000, so the signed
                // shift gives the exact change even when negative.
                rsum += ((nextPixel and 0xFF0000) - (0xFF0000 and prevPixel)) shr 16
                gsum += ((nextPixel and 0xFF00) - (0xFF00 and prevPixel)) shr 8
                bsum += (nextPixel and 0xFF) - (prevPixel and 0xFF)
                outIndex += height
                ++x
            }
            source += width
        }
    }

    /**
     * Copies each row transposed into [dst], blending inner pixels with
     * their row neighbours by `fraction`.
     */
    fun blurFractional(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Float) {
        val fraction = radius - radius
        val scale = 1.0f / (1 + 2 * fraction)
        var inIndex = 0
        for (y in 0 until height) {
            // The first and last pixels of each row are copied as they are, since they lack one
            // neighbour; only x from 1 to width - 2 goes through the blend.
            dst[y] = src[inIndex]
            var outIndex = y + height
            val lastX = width - 1
            for (x in 1 until lastX) {
                val index = inIndex + x
                val left = src[index - 1]
                val center = src[index]
                val right = src[index + 1]
                val factor = scale.toInt()
                dst[outIndex] =
                    (((center shr 24 and 0xff) + (((left shr 24 and 0xff) + (right shr 24 and 0xff)) * fraction).toInt()) * factor shl 24) or
                        (((center shr 16 and 0xff) + (((left shr 16 and 0xff) + (right shr 16 and 0xff)) * fraction).toInt()) * factor shl 16) or
                        (((center shr 8 and 0xff) + (((left shr 8 and 0xff) + (right shr 8 and 0xff)) * fraction).toInt()) * factor shl 8) or
                        (((center and 0xff) + (((left and 0xff) + (right and 0xff)) * fraction).toInt()) * factor)
                outIndex += height
            }
            dst[outIndex] = src[inIndex + lastX]
            inIndex += width
        }
    }

    /**
     * onSuccess takes a nullable Bitmap, though loadBitmap passes Glide's non-null resource.
     */
    interface BitmapCallback {
        fun onFailure()
        fun onSuccess(bitmap: Bitmap?)
    }
}
