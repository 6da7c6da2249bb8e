/*
 * Shows a large banner with a rounded background image and a close button, inflated from its own
 * layout and added as this view's single child. One click listener is shared by the banner body
 * and the close button.
 */
package com.lanretix.android.raltenia.customUI.quavoZa

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.lanretix.android.raltenia.R

class NormalCatchupBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mCloseView: ImageView
    private lateinit var mBackgroundView: ImageView
    private lateinit var mNormalCatchupBanner: View

    init {
        inflateViews()
    }

    private fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_normal_catchup_banner, null)
        mCloseView = view.findViewById<ImageView>(R.id.btn_normal_catchup_banner_close)
        mBackgroundView = view.findViewById<ImageView>(R.id.background_normal_catchup_banner)
        mNormalCatchupBanner = view

        addView(mNormalCatchupBanner)
    }

    /**
     * Both views get the same listener, so the View passed to onClick is what tells a tap on the
     * body from a tap on the close button.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mNormalCatchupBanner.setOnClickListener(listener)
        mCloseView.setOnClickListener(listener)
    }

    /**
     * Wraps the bitmap in a RoundedBitmapDrawable. Its corner radius comes from a dimension
     * resource, converted to whole pixels and then to a float.
     */
    fun setRoundedBackground(bitmap: Bitmap?) {
        val factory = RoundedBitmapDrawableFactory.create(resources, bitmap)
        factory.cornerRadius = resources.getDimensionPixelSize(R.dimen.normal_catchup_banner_radius)
            .toFloat()
        mBackgroundView.setImageDrawable(factory)
    }

    companion object
}
