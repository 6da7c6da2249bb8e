package listeners

import androidx.viewpager.widget.ViewPager
import com.symezo.ssc.core.presentation.banner.BannerView

/**
 * Keeps an infinite banner looping: when a scroll settles on one of the loop copies at either end,
 * the pager jumps, without animation, to the real item that copy stands for.
 */
class BannerPageChangeListener(private val bannerView: BannerView) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state != ViewPager.SCROLL_STATE_IDLE) return
        val adapter = bannerView.bannerAdapter
        if (!adapter.infinite || adapter.count < 2) return
        val current = bannerView.currentItem
        val target = adapter.toRealPosition(current) + adapter.loopCount
        if (target != current) {
            bannerView.setCurrentItem(target, false)
        }
    }
}
