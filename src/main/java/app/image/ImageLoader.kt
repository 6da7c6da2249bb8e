/*
 * Loads images into an ImageView through Glide, or sets a bundled drawable directly. Rounded loads
 * build their request options from a RoundedTransformation with the given inner size. They then
 * attach a placeholder and the caller's listener before targeting the view. The no-placeholder
 * variant passes zero, so it still falls back to the default placeholder.
 */
package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.resources.Drawables
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

object ImageLoader {

	fun showResource(view: ImageView, @DrawableRes drawableID: Int) {
		view.setImageResource(drawableID)
	}

	fun loadImage(view: ImageView, url: String, @DrawableRes placeHolderId: Int = 0) {
		val ref =
			Glide.with(view).asDrawable()
		val c = ref
		// A zero placeholder ID means none here, so a plain load shows nothing while the URL
		// loads.
		if (placeHolderId != 0) {
			c.apply(RequestOptions().placeholder(placeHolderId)).load(url)
				.into(view)
		} else {
			c.load(url).into(view)
		}
	}

	fun loadRoundedImage(
		view: ImageView, url: String?,
		@DrawableRes placeHolderId: Int,
		innerSize: Int,
		listener: RequestListener<Drawable>?
	) {
		val requestOptions = RequestOptions.bitmapTransform(RoundedTransformation(innerSize))
		// Unlike loadImage, zero selects the shared default placeholder rather than leaving the
		// view empty.
		if (placeHolderId != 0) {
			requestOptions.placeholder(placeHolderId)
		} else {
			requestOptions.placeholder(Drawables.default_placeholder)
		}
		Glide.with(view).load(url)
			.apply(requestOptions).listener(
				listener
			).into(view)
	}

	fun loadRoundedImageNoPlaceholder(
		view: ImageView, url: String?,
		innerSize: Int,
		listener: RequestListener<Drawable>?
	) {
		loadRoundedImage(view, url, 0, innerSize, listener)
	}

	private val TAG = ImageLoader::class.java.simpleName
}
