/*
 * Hosts a normal and a mini catch-up banner, inflated together from one layout, and switches
 * between them. Callers choose which banner shows with setVisibility(BannerVisibility), or call
 * animateToMiniBanner to shrink this view from its current height to the mini banner's height
 * while cross-fading the two. Click listeners and content setters are passed on to the child
 * banners rather than handled by this container.
 */
package com.lanretix.android.raltenia.customUI.quavoZa

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import com.lanretix.android.raltenia.R

class CatchupBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mNormalBanner: NormalCatchupBanner
    private lateinit var mMiniBanner: MiniCatchupBanner

    enum class BannerVisibility {
        MINI_CATCHUP_BANNER_VISIBLE,
        NORMAL_CATCHUP_BANNER_VISIBLE,
        GONE,
    }

    init {
        inflateViews(context)
    }

    /**
     * Makes the mini banner visible first so both banners are drawn during the fade. Its
     * measuredHeight is the target height, so this relies on an earlier layout pass having
     * measured it.
     */
    fun animateToMiniBanner() {
        mMiniBanner.visibility = View.VISIBLE

        val finalHeight = mMiniBanner.measuredHeight
        val initialHeight = measuredHeight
        val heightDelta = initialHeight - finalHeight

        // Shrinks this view to the mini banner's height while cross-fading the two banners
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // On the last frame the normal banner is removed from layout instead of a final
                // height being set.
                if (interpolatedTime == 1f) {
                    mNormalBanner.visibility = View.GONE
                } else {
                    // The height falls linearly from the start to the end value, e.g. start 300 px
                    // and mini 100 px give a delta of 200, so at interpolatedTime 0.5 the height
                    // is 300 - 100 = 200 px.
                    val visualHeight = initialHeight - (heightDelta * interpolatedTime)
                    layoutParams.height = visualHeight.toInt()
                }
                mNormalBanner.alpha = 1 - interpolatedTime
                mMiniBanner.alpha = interpolatedTime

                requestLayout()
            }

            // Tells the animation framework that this animation changes the view's bounds.
            override fun willChangeBounds() = true
        }
        animation.duration = 500
        startAnimation(animation)
    }

    private fun inflateViews(context: Context) {
        // Inflated without a parent, then added as the only child of this FrameLayout.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_catchup_banner, null)
        mNormalBanner = rootView.findViewById<NormalCatchupBanner>(R.id.view_normal_catchup_banner)
        mMiniBanner = rootView.findViewById<MiniCatchupBanner>(R.id.view_mini_catchup_banner)

        addView(rootView)
    }

    fun setMiniCatchupBannerDescription(text: String?) {
        mMiniBanner.setMessage(text)
    }

    fun setNormalBannerBackground(bitmap: Bitmap) {
        mNormalBanner.setRoundedBackground(bitmap)
    }

    /**
     * The same listener goes to both banners, so a click works whichever banner is showing.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mNormalBanner.setOnClickListener(listener)
        mMiniBanner.setOnClickListener(listener)
    }

    fun setVisibility(visibility: BannerVisibility) {
        when(visibility) {
            BannerVisibility.MINI_CATCHUP_BANNER_VISIBLE -> {
                mNormalBanner.visibility = View.GONE
                mMiniBanner.visibility = View.VISIBLE
                // VISIBLE and GONE here are the View Int constants, so these calls go to the
                // platform setVisibility(Int) and not back into this overload.
                setVisibility(VISIBLE)
            }
            BannerVisibility.NORMAL_CATCHUP_BANNER_VISIBLE -> {
                mNormalBanner.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the mini banner measured, which gives
                // animateToMiniBanner a real target height.
                mMiniBanner.visibility = View.INVISIBLE
                setVisibility(VISIBLE)
            }
            BannerVisibility.GONE -> {
                setVisibility(GONE)
            }
        }
    }

    companion object
}
