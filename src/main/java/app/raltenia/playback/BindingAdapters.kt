/*
 * Data-binding adapters that turn layout attributes into view calls. They map a boolean to
 * visibility, load a thumbnail URL with a placeholder and set a top margin from a float, and
 * @JvmStatic lets the generated binding code call them as static methods.
 */
package app.raltenia.playback

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.content2.BitmapUtils
import com.lanretix.android.raltenia.R

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("app:goneUnless")
    fun setGoneUnless(view: View, visible: Boolean) {
        // GONE frees the view's layout space, while the INVISIBLE variant below keeps it.
        view.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    @JvmStatic
    @BindingAdapter("app:invisibleUnless")
    fun setInvisibleUnless(view: View, visible: Boolean) {
        view.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    @JvmStatic
    @BindingAdapter("app:thumbnailUrl")
    fun setThumbnailUrl(imageView: ImageView, thumbnailUrl: String?) {
        // A null URL leaves the ImageView untouched, so it keeps whatever it showed before.
        thumbnailUrl?.let {
            BitmapUtils.loadImageInto(it, R.drawable.background_unavailable, imageView)
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginTop")
    fun setLayoutMarginTop(view: View, marginTop: Float) {
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // toInt truncates, so 12.7 becomes 12. Views whose params have no margins are left
            // unchanged.
            layoutParams.topMargin = marginTop.toInt()
            view.requestLayout()
        }
    }
}
