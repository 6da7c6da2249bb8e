/*
 * Glide bitmap transformation that redraws an image with rounded corners of a fixed radius,
 * optionally keeping chosen corners square. transform draws the source into a pooled ARGB bitmap
 * through a clamped shader, first as a rounded rectangle and then filling the quadrant behind each
 * flagged corner. The cache key built from the radius and flags feeds both the disk cache digest
 * and hashCode, so equal transformations share cached results.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedTransformation(
	val radius: Int,
	private val squareTopLeft: Boolean = false,
	private val squareTopRight: Boolean = false,
	private val squareBottomLeft: Boolean = false,
	private val squareBottomRight: Boolean = false
) : BitmapTransformation() {
	
	/**
	 * The key is the class name plus radius and corner flags, matching equals and hashCode, so
	 * each radius and corner combination has its own cache identity.
	 */
	private val cacheKey = RoundedTransformation::class.java.name +
		"-$radius-$squareTopLeft-$squareTopRight-$squareBottomLeft-$squareBottomRight"
	/**
	 * Encoded once, so every disk cache key update feeds the same bytes without rebuilding the
	 * string.
	 */
	private val cacheKeyBytes = cacheKey.toByteArray()
	
	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		messageDigest.update(cacheKeyBytes)
	}
	
	override fun transform(
		pool: BitmapPool,
		toTransform: Bitmap,
		outWidth: Int,
		outHeight: Int
	): Bitmap {
		// The output keeps the source's size; outWidth and outHeight are not used here.
		val width = toTransform.width
		val height = toTransform.height
		val bitmap =
			pool.get(width, height, Bitmap.Config.ARGB_8888)
		// Alpha is required so pixels outside the rounded shape stay transparent rather than
		// opaque.
		bitmap.setHasAlpha(true)
		val canvas = Canvas(bitmap)
		val paint = Paint()
		paint.isAntiAlias = true
		paint.shader =
			BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
		val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
		canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
		// Must run after the rounded rect, so each flagged quadrant paints over that corner's
		// curve with the same shader; for a 100x60 bitmap the top-left fill covers 0 to 50 by 0 to
		// 30.
		drawSquaredCorners(
			canvas,
			paint,
			width.toFloat(),
			height.toFloat()
		)
		return bitmap
	}
	
	// Paints over the quadrant of each flagged corner so that corner stays square.
	private fun drawSquaredCorners(
		canvas: Canvas,
		paint: Paint,
		width: Float,
		height: Float
	) {
		if (squareTopLeft) {
			canvas.drawRect(0f, 0f, width / 2, height / 2, paint)
		}
		if (squareTopRight) {
			canvas.drawRect(width / 2, 0f, width, height / 2, paint)
		}
		if (squareBottomLeft) {
			canvas.drawRect(0f, height / 2, width / 2, height, paint)
		}
		if (squareBottomRight) {
			canvas.drawRect(width / 2, height / 2, width, height, paint)
		}
	}
	
	/**
	 * Compares exactly the fields that form cacheKey, keeping equals consistent with hashCode.
	 */
	override fun equals(other: Any?): Boolean {
		return other is RoundedTransformation &&
			other.radius == radius &&
			other.squareTopLeft == squareTopLeft &&
			other.squareTopRight == squareTopRight &&
			other.squareBottomLeft == squareBottomLeft &&
			other.squareBottomRight == squareBottomRight
	}
	
	override fun hashCode(): Int {
		return cacheKey.hashCode()
	}
	
	override fun toString(): String {
		return "RoundedTransformation(radius= $radius"
	}
}
