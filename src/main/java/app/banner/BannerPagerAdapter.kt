/*
 * Hosts every banner in one RecyclerView row: the row's BannerController owns a ViewPager2 that
 * pages through the whole list, and the adapter wires its callbacks, padding and size on each
 * bind. Auto scroll runs off one RepeatingTimer whose action is replaced on each bind, so it
 * always advances the most recently bound controller. Touching the pager pauses the timer, and
 * releasing it resumes only after startAutoScroll. The last idle page is kept and restored when
 * the row is bound again.
 */
package app.banner

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.BannerAdapterBinding
import app.util.DeviceUtils
import app.video.detail.Banner
import app.video.detail.BannerPaddingConfig
import app.raltenia.playback.RepeatingTimer
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.customUI.BannerController

class BannerPagerAdapter : RecyclerView.Adapter<BannerPagerAdapter.BannerViewHolder>() {
    private val intervalMillis = 6000L

    var autoScroll: Boolean = false

    var banners: List<Banner> = emptyList()
        set(value) {
            field = value
            // Adds, removes or rebinds the single page, so the controller receives the new list.
            notifyDataSetChanged()
        }

    var pagerConfig: BannerPaddingConfig? = null
        set(value) {
            field = value
            if (banners.isNotEmpty()) {
                // Only row 0 exists while banners is non-empty; rebinding it runs applyPagerConfig
                // again with the new value.
                notifyItemChanged(0)
            }
        }

    var onBannerSelected: ((Int, Banner) -> Unit)? = null
    var onBannerClick: ((Banner, Boolean) -> Unit)? = null

    /**
     * Created with an empty action; onBindViewHolder installs the real scroll step, and
     * onViewRecycled may clear it again.
     */
    private val timer = RepeatingTimer({}, intervalMillis, intervalMillis)
    /**
     * Tracks whether startAutoScroll was the last call, so a finger lift after stopAutoScroll
     * leaves the timer stopped.
     */
    private var running = false
    private var currentPosition = 0

    /**
     * Returns false so the pager still receives the gesture; ACTION_DOWN stops the timer so no
     * automatic page change fights a drag.
     */
    private val touchListener: (View, MotionEvent) -> Boolean = { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> timer.stop()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (running) {
                timer.start()
            }
        }
        false
    }

    inner class BannerViewHolder(val wrapper: BannerController) :
        RecyclerView.ViewHolder(wrapper.viewPager.rootView)

    /**
     * Hash of the last bound controller, -1 before any bind; lets onViewRecycled tell whether the
     * recycled holder still owns the timer action.
     */
    private var boundHash: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = BannerAdapterBinding.inflate(layoutInflater, parent, false)
        val controller = BannerController(binding.viewPager)
        return BannerViewHolder(controller)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val controller = holder.wrapper

        controller.attach()
        controller.setLoopEnabled(autoScroll)
        applyPagerConfig(controller)
        controller.setData(banners)
        controller.setTouchListener(touchListener)
        controller.setItemClickListener(onBannerSelected)
        controller.scrollIdleListener = { position ->
            // 最後の状態を保存
            currentPosition = position
        }
        controller.itemSelectedListener = onBannerClick

        // Replaced on each bind, so the timer always advances the controller bound last.
        timer.setAction {
            controller.scrollToNext()
        }

        boundHash = controller.hashCode()

        // 前回位置の復元
        if (currentPosition != 0) {
            // Runs after setData so the saved page exists; false makes it jump there without a
            // smooth scroll.
            controller.viewPager.setCurrentItem(currentPosition, false)
        }
    }

    /**
     * At most one row, since the single pager shows the whole list.
     */
    override fun getItemCount(): Int = if (banners.isNotEmpty()) 1 else 0

    override fun onViewRecycled(holder: BannerViewHolder) {
        val controller = holder.wrapper

        controller.detach()
        controller.setTouchListener(null)
        controller.setItemClickListener(null)
        controller.scrollIdleListener = null
        controller.itemSelectedListener = null

        // Clears the action only when this holder was bound last; otherwise a newer bind's scroll
        // step would be wiped.
        if (controller.hashCode() == boundHash) {
            timer.setAction({})
        }
    }

    fun startAutoScroll() {
        timer.start()
        running = true
    }
    fun stopAutoScroll() {
        timer.stop()
        running = false
    }

    /**
     * Both branches set every property, because a reused holder would otherwise keep the padding,
     * transformer or page limit of the previous config.
     */
    private fun applyPagerConfig(controller: BannerController) {
        val pager = controller.viewPager
        val config = pagerConfig
        if (config != null) {
            pager.offscreenPageLimit = config.overSideBannerCount
            pager.setPageTransformer(MarginPageTransformer(config.pageMargin))
            (pager.getChildAt(0) as? RecyclerView)?.let {
                it.setPadding(
                    config.paddingRect.left,
                    config.paddingRect.top,
                    config.paddingRect.right,
                    config.paddingRect.bottom
                )
                it.clipToPadding = config.clipToPadding
            }
            controller.setPageOffset(config.overSideBannerCount)
        } else {
            pager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            pager.setPageTransformer(MarginPageTransformer(0))
            (pager.getChildAt(0) as? RecyclerView)?.let {
                it.setPadding(0, 0, 0, 0)
                it.clipToPadding = true
            }
            controller.setPageOffset(1)
        }

        updateLayoutParams(pager, DeviceUtils.isTabletDevice())
    }

    /**
     * Tablets get a fixed height from height_banner, with the bottom constraint and ratio removed.
     * Other devices use H,16:9, so height follows width: for example, a 1600 px wide pager is 900
     * px tall. Reassigning layoutParams makes the pager apply the changes.
     */
    private fun updateLayoutParams(pager: ViewPager2, tablet: Boolean) {
        when {
            // タブレット: 固定の高さ
            tablet -> {
                val lp = pager.layoutParams as? ConstraintLayout.LayoutParams
                lp?.let {
                    it.width = 0
                    it.height = pager.context.resources
                        .getDimensionPixelOffset(R.dimen.height_banner)
                    // layout_constraintBottom_toBottomOfの制約を削除する
                    it.bottomToBottom = -1
                    it.dimensionRatio = null
                    pager.layoutParams = it
                }
            }
            // それ以外: 16:9 の比率
            else -> {
                (pager.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.width = 0
                    it.height = 0
                    it.dimensionRatio = "H,16:9"
                    it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    pager.layoutParams = it
                }
            }
        }
    }
}
