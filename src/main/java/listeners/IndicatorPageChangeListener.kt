/*
 * Keeps the indicator in step with the banner. Each page selection maps the pager position to a
 * real item through the adapter, then swaps the selected and unselected backgrounds between the
 * stored dot and the new one. The new index is then stored.
 */
package listeners

import androidx.viewpager.widget.ViewPager
import com.symezo.ssc.core.presentation.banner.BannerIndicator

/**
 * Moves the indicator's selected dot to the real item of the page the banner selected.
 */
class IndicatorPageChangeListener(private val indicator: BannerIndicator) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val bannerView = BannerIndicator.getBannerView(indicator) ?: return
        val selected = bannerView.bannerAdapter.toRealPosition(position)
        val previous = BannerIndicator.getSelectedPosition(indicator)
        if (selected == previous) return
        // getChildAt gives null for an index with no dot, and the safe call skips it.
        indicator.getChildAt(previous)
            ?.setBackgroundResource(BannerIndicator.getUnselectedDrawableId(indicator))
        indicator.getChildAt(selected)
            ?.setBackgroundResource(BannerIndicator.getSelectedDrawableId(indicator))
        BannerIndicator.setSelectedPosition(indicator, selected)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
