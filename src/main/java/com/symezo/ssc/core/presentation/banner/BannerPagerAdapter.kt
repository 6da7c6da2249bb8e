package com.symezo.ssc.core.presentation.banner

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import accessibility.AccessibilityText
import app.image.ImageLoader
import app.resources.Ids
import java.util.LinkedList

internal class BannerPagerAdapter(private val context: Context, private val bannerView: BannerView) : PagerAdapter() {

    companion object {
        private val TAG: String = BannerPagerAdapter::class.java.simpleName
    }

    /**
     * Scale type of each banner item image.
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    /**
     * Enable/Disable infinite scrolling.
     */
    var infinite: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Rebuilds the pages from sourceList and moves back to the first real item.
                updateItems(sourceList)
            }
        }

    /**
     * Provider to get banner item layout id.
     */
    private val itemLayoutIdProvider = lazy { bannerView.itemLayoutId }

    /**
     * Layout id of each banner item.
     */
    private val itemLayoutId get() = itemLayoutIdProvider.value

    /**
     * Empty view which was removed from pager but not in memory cache.
     */
    val recycledViews = LinkedList<View>()

    /**
     * If infinite is on and there is more than one item, the number of duplicate items in pageDataList on either side.
     */
    var loopCount = 1

    /**
     * Data of all pages.
     * If infinite is off, pageDataList has the same items as sourceList.
     * If infinite is on, pageDataList has duplicate loop items in head and tail.
     */
    var pageDataList = ArrayList<BannerView.BannerItem>()

    /**
     * Orignal source data of all banner items, without any duplicate loop items.
     */
    val sourceList = ArrayList<BannerView.BannerItem>()

    /**
     * Banner ItemClick Listeners
     */
    val itemClickListeners = ArrayList<BannerView.OnItemClickListener>()

    var onTouchListener: ((View, MotionEvent) -> Boolean)? = null

    /**
     * Total count of banner items.
     *
     * @return pageDataList.size
     */
    override fun getCount(): Int {
        return pageDataList.size
    }

    /**
     * Every page is rebuilt after notifyDataSetChanged, because pages are recycled views bound to
     * a position.
     */
    override fun getItemPosition(obj: Any): Int {
        // Recreate all pages when the data set changes
        return POSITION_NONE
    }

    /**
     * Real count of banner items, without the duplicate loop items.
     */
    val realCount: Int
        get() {
            return when {
                // A single item gets no loop copies even in infinite mode, so only a list of two
                // or more has 2 * loopCount extra pages.
                infinite && count > 1 -> count - loopCount * 2
                else -> count
            }
        }

    /**
     * Get the index of data array in term of the index of pager.
     * @param viewPos int: the index of view pager
     * @return int: the index of data array
     */
    fun toRealPosition(viewPos: Int): Int {
        var viewPos = viewPos
        if (infinite && count > 1) {
            // Maps a pager index to its sourceList index. With loopCount 1 and 3 items (5 pages),
            // page 0 gives (0 - 1) % 3 = -1, wrapped to 2, the last real item. Page 4 gives 3 % 3
            // = 0.
            viewPos = (viewPos - loopCount) % realCount
            if (viewPos < 0) {
                viewPos += realCount
            }
        }
        return viewPos
    }

    /**
     * Fill loop items at array's end to the array's front.
     *
     * @param list data array
     */
    private fun prependLoopItems(list: ArrayList<BannerView.BannerItem>) {
        for (i in 1..loopCount) {
            var index = list.size - i
            // Wraps when loopCount exceeds the list size. With 2 items and i = 3, index -1 becomes
            // 1.
            while (index < 0) {
                index += list.size
            }
            // Each copy is inserted at index 0, so the tail keeps its order. For [a, b, c] with
            // loopCount 2 the head becomes [b, c].
            pageDataList.add(0, list[index])
        }
    }

    /**
     * Fill loop items at array's front to the array's end.
     *
     * @param list data array
     */
    private fun appendLoopItems(list: ArrayList<BannerView.BannerItem>) {
        for (i in 0 until loopCount) {
            var index = i
            // Same wrap for the head copies when loopCount is larger than the list.
            while (index >= list.size) {
                index -= list.size
            }
            pageDataList.add(pageDataList.size, list[index])
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        Log.d(TAG, "destroyItem() " + position + " " + obj)
        if (obj is View) {
            container.removeView(obj)
            // Paired with pop() in instantiateItem, so the most recently destroyed view is reused
            // first.
            recycledViews.addFirst(obj)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Log.d(TAG, "instantiateItem() $position")
        val pageView = if (recycledViews.isEmpty()) View.inflate(context, itemLayoutId, null) else recycledViews.pop()

        val image: ImageView = pageView.findViewById<ImageView>(Ids.banner_image)!!
        val titleTxt: TextView? = pageView.findViewById<TextView>(Ids.title)
        image.scaleType = scaleType
        val item = pageDataList[position]
        bindImage(image, item)

        titleTxt?.text = pageDataList[position].title

        if (itemClickListeners.isNotEmpty()) {
            pageView.setOnClickListener {
                itemClickListeners.forEach({
                    // Listeners get the sourceList index, so a loop copy reports the same position
                    // as its original.
                    it.onItemClick(pageView, toRealPosition(position), pageDataList[position])
                })
            }
        }

        pageView.setOnTouchListener { v, event ->
            onTouchListener?.invoke(v, event)?: false
        }

        // Uses the real position so a loop copy gets the same description as its original.
        pageView.contentDescription = AccessibilityText.getText(toRealPosition(position))
        container.addView(pageView)
        return pageView
    }

    /**
     * @param view   page view
     * @param obj    object returned by instantiateItem
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key.
        return view == obj
    }

    private fun bindImage(view: ImageView, item: BannerView.BannerItem) {
        // A positive resource id wins over imageUrl.
        if (item.imageResId > 0) {
            ImageLoader.showResource(view, item.imageResId)
        } else {
            ImageLoader.loadImage(view, item.imageUrl)
        }
    }

    /**
     * Update source data list and update items.
     *
     * @param value Data array.
     */
    fun setData(value: ArrayList<BannerView.BannerItem>) {
        sourceList.clear()
        sourceList.addAll(value)

        updateItems(sourceList)
    }

    /**
     * Update items according to given data array.
     *
     * @param list data array
     */
    private fun updateItems(list: ArrayList<BannerView.BannerItem>) {
        pageDataList.clear()
        if (list.size == 0) {
            notifyDataSetChanged()
            return
        }

        when {
            infinite -> {
                when (list.size) {
                    1 -> {
                        pageDataList.addAll(list)
                    }
                    else -> {
                        prependLoopItems(list)
                        pageDataList.addAll(list)
                        appendLoopItems(list)
                    }
                }
            }
            else -> {
                pageDataList.addAll(list)
            }
        }

        notifyDataSetChanged()
        when (infinite) {
            // In infinite mode, page loopCount is the first real item, with loopCount copies to
            // its left to scroll back into.
            true -> bannerView.setCurrentItem(loopCount)
            else -> bannerView.setCurrentItem(0)
        }
    }
}
