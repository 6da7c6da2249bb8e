/*
 * Drives a ViewPager2 through an InfiniteBannerAdapter that the controller creates and installs at
 * construction. Data, offset, looping and click or touch listeners are forwarded to the adapter,
 * and a page-change callback reports drags and idle states to the two listener properties. That
 * callback only runs between attach() and detach(). When looping is on, each return to idle snaps
 * the pager back, without animation, into the window that isCurrentInRange accepts, using the
 * adapter's toRealPosition and offset.
 */
package com.lanretix.android.raltenia.customUI

import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.banner.InfiniteBannerAdapter
import app.video.detail.Banner

/**
 * @desc banner view controller
 */

typealias OnBannerScrollIdle = (currentItemPosition: Int) -> Unit
typealias OnItemSelected = (banner: Banner, dragged: Boolean) -> Unit
typealias OnItemClicked = (position: Int, banner: Banner) -> Unit
typealias OnBannerTouch = (View, MotionEvent) -> Boolean

class BannerController(
    val viewPager: ViewPager2
) {
    /**
     * Page changes requested by the adapter jump without animation.
     */
    private val bannerPagerAdapter = InfiniteBannerAdapter().apply {
        viewPager.adapter = this
        onPageChanged = { newPosition ->
            viewPager.setCurrentItem(newPosition, false)
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {

            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    if (isLoopable()) {
                        resetPosition()
                    }
                    // Runs after any reset, so the listener sees the corrected index.
                    scrollIdleListener?.invoke(viewPager.currentItem)
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    val originalDataPosition = bannerPagerAdapter.toRealPosition(viewPager.currentItem)
                    // The first drag after construction reports false and every later drag reports
                    // true, because the flag is set only after this call.
                    itemSelectedListener?.invoke(
                        bannerPagerAdapter.bannerList[originalDataPosition],
                        dragInProgress
                    )
                    dragInProgress = true
                }
            }
        }
    }
    private var dragInProgress = false

    /**
     * Called with the current item when scrolling becomes idle.
     */
    var scrollIdleListener: OnBannerScrollIdle? = null

    /**
     * Called when a drag starts, with the current banner and whether an earlier drag happened.
     */
    var itemSelectedListener: OnItemSelected? = null

    /**
     * True when currentIndex lies in [overSideBannerCount, totalBannerCount -
     * overSideBannerCount); e.g. an offset of 2 with 9 items accepts indexes 2 to 6.
     */
    fun isCurrentInRange(
        currentIndex: Int = viewPager.currentItem,
        overSideBannerCount: Int = bannerPagerAdapter.offset,
        totalBannerCount: Int = bannerPagerAdapter.itemCount
    ): Boolean {
        return currentIndex >= overSideBannerCount &&
                currentIndex < totalBannerCount - overSideBannerCount
    }

    fun isLoopable() = bannerPagerAdapter.infinite

    private fun resetPosition() {
        if (!isCurrentInRange()) {
            // Lands on the matching page inside the window: the real position plus the offset.
            viewPager.setCurrentItem(
                bannerPagerAdapter.toRealPosition(viewPager.currentItem) + bannerPagerAdapter.offset, false)
        }
    }

    fun attach() {
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    fun detach() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    fun scrollToNext() {
        // Uses ViewPager2's default smooth scroll; with looping on, the idle reset later pulls the
        // pager back into range.
        viewPager.setCurrentItem(viewPager.currentItem + 1)
    }

    fun setData(dataList: List<Banner>) {
        bannerPagerAdapter.setBanners(dataList)
    }

    fun setPageOffset(offset: Int) {
        bannerPagerAdapter.offset = offset
    }

    /**
     * Toggles infinite looping; over-scroll is turned off while looping is on.
     */
    fun setLoopEnabled(enabled: Boolean) {
        bannerPagerAdapter.infinite = enabled
        viewPager.overScrollMode = if (enabled) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
    }

    fun setItemClickListener(listener: OnItemClicked?) {
        bannerPagerAdapter.onItemClick = listener
    }

    fun setTouchListener(listener: OnBannerTouch?) {
        bannerPagerAdapter.onBannerTouch = listener
    }
}
