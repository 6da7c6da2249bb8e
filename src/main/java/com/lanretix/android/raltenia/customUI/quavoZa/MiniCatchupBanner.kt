/*
 * Shows a compact banner made of a logo, an indicator icon and a message, inflated from its own
 * layout and added as this view's single child. The logo and indicator are read once from XML
 * attributes during construction. Setters can replace them, or the message, later. Clicks are
 * passed on to the inflated child.
 */
package com.lanretix.android.raltenia.customUI.quavoZa

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat
import com.lanretix.android.raltenia.R

class MiniCatchupBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mMiniCatchupBanner: View
    private lateinit var mIndicatorView: ImageView
    private lateinit var mLogoView: ImageView
    private lateinit var mMessageView: TextView

    init {
        inflateViews(context, attrs)
    }

    /**
     * Returns null when the attribute is unset, because getResourceId then returns the default 0.
     * Otherwise it loads the drawable with this view's context.
     */
    fun resolveDrawable(array: TypedArray, @StyleableRes resId: Int): Drawable? {
        val resource = array.getResourceId(resId, 0)
        return if (resource == 0) null else ContextCompat.getDrawable(context, resource)
    }

    private fun inflateViews(context: Context, attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.MiniCatchupBanner
        )

        val view = LayoutInflater.from(context).inflate(R.layout.view_mini_catchup_banner, null)
        mLogoView = view.findViewById<ImageView>(R.id.img_mini_catchup_banner_logo)
        // Styleable index 1 holds the logo, index 0 the indicator
        mLogoView.setImageDrawable(
            resolveDrawable(
                styledAttributes,
                1
            )
        )
        mIndicatorView = view.findViewById<ImageView>(R.id.img_catchup_banner_indicator)
        mIndicatorView.setImageDrawable(
            resolveDrawable(
                styledAttributes,
                0
            )
        )
        mMessageView = view.findViewById<TextView>(R.id.label_catchup_banner_message)
        mMiniCatchupBanner = view

        // Recycled only after both drawables have been resolved, because a TypedArray must not be
        // read after recycle.
        styledAttributes.recycle()
        addView(mMiniCatchupBanner)
    }

    fun setIndicator(drawable: Drawable) = mIndicatorView.setImageDrawable(drawable)

    fun setLogo(drawable: Drawable) = mLogoView.setImageDrawable(drawable)
    /**
     * There are two overloads: one takes a string resource id, the other takes literal text, which
     * is the one CatchupBannerView.setMiniCatchupBannerDescription uses.
     */
    fun setMessage(@StringRes message: Int) = mMessageView.setText(message)
    fun setMessage(message: CharSequence?) = mMessageView.setText(message)
    /**
     * The listener is attached to the inflated child rather than to this FrameLayout.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mMiniCatchupBanner.setOnClickListener(listener)
    }

    companion object
}
