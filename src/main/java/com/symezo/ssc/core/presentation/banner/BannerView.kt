/*
 * A ViewPager that shows BannerItem entries through its own BannerPagerAdapter, which it installs
 * as the adapter during construction. Data, scale type, infinite looping and the touch listener
 * are all stored on that adapter and exposed here as properties. count reports the adapter's real
 * item count. The item layout and scale type may also be set from XML.
 */
package com.symezo.ssc.core.presentation.banner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager.widget.ViewPager
import listeners.BannerPageChangeListener
import app.resources.Layouts
import app.resources.StyleableAttrs

@StabilityInferred(parameters = 0)
class BannerView : ViewPager {

    companion object {

        val TAG: String = BannerView::class.java.simpleName
    }

    /**
     * Every field has a default, so an item may carry only a URL or only a resource id; the class
     * is open for subclassing.
     */
    @StabilityInferred(parameters = 0)
    open class BannerItem(
        open val title: String = "",
        open val imageUrl: String = "",
        @DrawableRes open val imageResId: Int = 0
    )

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: BannerItem)
    }

    /**
     * Built with this pager during construction; BannerIndicator reads it for realCount and
     * toRealPosition.
     */
    internal val bannerAdapter: BannerPagerAdapter = BannerPagerAdapter(context, this)
    private val pageChangeListener: BannerPageChangeListener = BannerPageChangeListener(
        this
    )

    @LayoutRes
    var itemLayoutId: Int = Layouts.banner_item

    var bannerScaleType: ImageView.ScaleType
        get() = bannerAdapter.scaleType
        set(value) {
            bannerAdapter.scaleType = value
        }

    val count: Int
        get() = bannerAdapter.realCount

    fun getData(): ArrayList<BannerItem> {
        return bannerAdapter.sourceList
    }

    /**
     * Copies the given list into a new ArrayList before handing it over, so later changes to the
     * caller's list are not seen.
     */
    fun setData(itemDataList: List<BannerItem>) {
        bannerAdapter.setData(ArrayList(itemDataList))
    }

    var enableInfiniteLoop: Boolean
        get() = bannerAdapter.infinite
        set(enable) {
            bannerAdapter.infinite = enable
            overScrollMode = if (enable) {
                // hide the over scroll shadow if banner loop enabled
                // to prevent from overlapping the last item and the first one
                OVER_SCROLL_NEVER
            } else OVER_SCROLL_ALWAYS
        }

    /**
     * The adapter and listener are attached before attributes are read, so a scaleType from XML
     * lands on the installed adapter.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(attrs)
    }

    private fun initialize(attrs: AttributeSet?) {
        adapter = bannerAdapter
        addOnPageChangeListener(pageChangeListener)

        readAttributes(attrs)
    }

    /**
     * Each attribute is applied only when present. The scaleType integer is used as an ordinal of
     * ImageView.ScaleType, and -1 leaves the adapter's current value.
     */
    fun readAttributes(attrs: AttributeSet?) {
        attrs ?: return

        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.BannerView, 0, 0)
        if (ta.hasValue(StyleableAttrs.BannerView_item_layout)) {
            itemLayoutId = ta.getResourceId(StyleableAttrs.BannerView_item_layout, Layouts.banner_item)
        }

        if (ta.hasValue(StyleableAttrs.BannerView_android_scaleType)) {
            val scaleType = ta.getInt(StyleableAttrs.BannerView_android_scaleType, -1)
            if (scaleType > -1) {
                bannerScaleType = ImageView.ScaleType.values()[scaleType]
            }
        }
        ta.recycle()
    }

    /**
     * Null clears it. The pager keeps no copy of its own, so a read always returns the adapter's
     * current value.
     */
    var pageTouchListener: ((v: View, event: MotionEvent) -> Boolean)?
        get() {
            return bannerAdapter.onTouchListener
        }
        set(listener) {
            bannerAdapter.onTouchListener = listener
        }
}
