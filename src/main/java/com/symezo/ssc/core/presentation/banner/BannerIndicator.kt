/*
 * Shows one small view per real banner page in a horizontal row, using the selected drawable for
 * the current page and the unselected one for the rest. setBannerView binds the indicator to a
 * BannerView: it rebuilds the dots and hooks a page-change listener and a data-set observer. Both
 * are built with this indicator and reach its private state through the companion accessors.
 * Sizes, spacing and drawables come from XML attributes backed by a default style.
 */
package com.symezo.ssc.core.presentation.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import listeners.IndicatorDataSetObserver
import listeners.IndicatorPageChangeListener
import app.resources.StyleableAttrs
import app.resources.Styles

@StabilityInferred(parameters = 0)
class BannerIndicator : LinearLayout {

    /**
     * Static accessors let the listener classes read and write private state and trigger a
     * rebuild.
     */
    companion object {

        fun refreshIndicators(indicator: BannerIndicator) {
            indicator.rebuildIndicators()
        }

        fun getBannerView(indicator: BannerIndicator): BannerView? {
            return indicator.bannerView
        }

        fun getSelectedPosition(indicator: BannerIndicator): Int {
            return indicator.selectedPosition
        }

        fun getSelectedDrawableId(indicator: BannerIndicator): Int {
            return indicator.selectedDrawableId
        }

        fun getUnselectedDrawableId(indicator: BannerIndicator): Int {
            return indicator.unselectedDrawableId
        }

        fun setSelectedPosition(indicator: BannerIndicator, position: Int) {
            indicator.selectedPosition = position
        }
    }

    private var indicatorWidth: Int = 0
    private var indicatorHeight: Int = 0
    private var intervalWidth: Int = 0
    private var selectedDrawableId: Int = 0
    private var unselectedDrawableId: Int = 0

    private var bannerView: BannerView? = null
    /**
     * -1 means no page has been reported yet; setBannerView resets it before replaying the current
     * page.
     */
    private var selectedPosition: Int = -1
    private val pageChangeListener = IndicatorPageChangeListener(this)
    private val dataSetObserver = IndicatorDataSetObserver(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        readAttributes(attrs)
    }

    /**
     * Each dot gets the configured width and height plus a right margin of intervalWidth, so the
     * last dot also carries trailing space.
     */
    private fun addIndicatorView(@DrawableRes resId: Int) {
        val view = View(context)
        view.setBackgroundResource(resId)

        addView(view, indicatorWidth, indicatorHeight)
        val lp = (view.layoutParams as LayoutParams)
        lp.rightMargin = intervalWidth
        view.layoutParams = lp
    }

    /**
     * Views are removed first, so an unbound indicator, or one with fewer than two pages, ends up
     * empty. The pager's current item goes through toRealPosition and is compared with each index
     * in 0 until count. With count 3, only the matching index gets selectedDrawableId, and a
     * result outside that range selects none.
     */
    private fun rebuildIndicators() {
        removeAllViews()

        val bannerView = this.bannerView ?: return
        val count = bannerView.bannerAdapter.realCount
        if (count < 2) {
            // never show indicator, if there has less 2 items
            return
        }

        val realSelectedPosition = bannerView.bannerAdapter.toRealPosition(bannerView.currentItem)
        for (i in 0 until count) {
            val selected = realSelectedPosition == i
            addIndicatorView(if (selected) selectedDrawableId else unselectedDrawableId)
        }
    }

    /**
     * Missing attributes fall back to Styles.BannerIndicatorStyle and then to 0; a drawable id of
     * 0 leaves a dot without a background.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        attrs ?: return

        val ta = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.BannerIndicator,
            0,
            Styles.BannerIndicatorStyle
        )
        indicatorWidth = ta.getDimensionPixelOffset(StyleableAttrs.BannerIndicator_indicator_width, 0)
        indicatorHeight = ta.getDimensionPixelOffset(StyleableAttrs.BannerIndicator_indicator_height, 0)
        intervalWidth = ta.getDimensionPixelOffset(StyleableAttrs.BannerIndicator_interval_width, 0)
        selectedDrawableId = ta.getResourceId(StyleableAttrs.BannerIndicator_selectedDrawable, 0)
        unselectedDrawableId = ta.getResourceId(StyleableAttrs.BannerIndicator_unselectedDrawable, 0)
        ta.recycle()
    }

    /**
     * Order matters: the new banner is stored and the dots are rebuilt before the current item is
     * replayed to the listener, so that event runs against the new banner and its fresh dots.
     * Removing the listener before adding it keeps it from being attached twice to the same
     * banner. The adapter must be non-null or the !! throws; the BannerView constructor installs
     * one.
     */
    fun setBannerView(bannerView: BannerView) {
        // Detach from the previous banner's adapter so the observer is never registered twice.
        this.bannerView?.adapter?.let { runCatching { it.unregisterDataSetObserver(dataSetObserver) } }
        this.bannerView = bannerView
        selectedPosition = -1
        rebuildIndicators()

        val vp = bannerView
        vp.removeOnPageChangeListener(pageChangeListener)
        vp.addOnPageChangeListener(pageChangeListener)
        pageChangeListener.onPageSelected(bannerView.currentItem)

        val adapter = vp.adapter!!
        adapter.registerDataSetObserver(dataSetObserver)
    }
}
