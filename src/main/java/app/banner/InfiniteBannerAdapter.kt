/*
 * Builds a display list from bannerList and shows each entry as a full-size ImageView. In infinite
 * mode with two or more banners, offset banners from each end are copied onto the opposite end.
 * toRealPosition maps display positions back to bannerList indexes for click callbacks. Every
 * rebuild goes through refreshItems, which notifies the adapter and reports the starting page
 * through onPageChanged.
 */
package app.banner

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.content2.BitmapUtils
import app.video.detail.Banner
import com.lanretix.android.raltenia.R

/**
 * バナー画像を表示するアダプター。
 *
 * 無限スクロール時は、リストの両端に反対側のバナーを[offset]件ずつ追加して表示する。
 * 例えば`[1, 2, 3, 4, 5]`で[offset]が 1 の場合:
 * ```
 *  [5, 1, 2, 3, 4, 5, 1]
 * ```
 */
class InfiniteBannerAdapter : RecyclerView.Adapter<InfiniteBannerAdapter.BannerItemViewHolder>() {
    var onItemClick: ((Int, Banner) -> Unit)? = null
    var onBannerTouch: ((View, MotionEvent) -> Boolean)? = null
    var onPageChanged: ((Int) -> Unit)? = null

    /**
     * Source list filled by setBanners; changing it directly does not rebuild displayList.
     */
    val bannerList: ArrayList<Banner> = ArrayList()
    private val displayList: ArrayList<Banner> = ArrayList()

    var infinite = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refreshItems(bannerList)
        }

    /**
     * 無限スクロール時に両端へ追加する件数。1 未満の値は無視する。
     */
    var offset = 1
        set(value) {
            if (value < 1) {
                return
            }
            field = value
        }

    fun setBanners(dataList: List<Banner>) {
        bannerList.clear()
        bannerList.addAll(dataList)

        refreshItems(bannerList)
    }

    /**
     * リストの末尾から[offset]件を表示リストの先頭に追加する。
     * ```
     *  [1,2,3,4,5,6,7,8] → [7,8,1,2,3,4,5,6,7,8] (offset = 2)
     * ```
     */
    private fun fillHead(list: ArrayList<Banner>) {
        var index: Int
        // Each pick is inserted at index 0, so walking i upward keeps tail order: for [1,2,3] with
        // offset 2, it inserts 3, then 2, giving [2,3]. The while loop wraps an offset larger than
        // the list: with size 2 and i=3, the index is -1, which becomes 1.
        for (i in 1..offset) {
            index = list.size - i
            while (index < 0) {
                index += list.size
            }

            displayList.add(0, list[index])
        }
    }

    /**
     * リストの先頭から[offset]件を表示リストの末尾に追加する。
     */
    private fun fillTail(list: ArrayList<Banner>) {
        for (i in 0 until offset) {
            var index = i
            // Wraps the same way, so size 2 with offset 3 appends indexes 0, 1, 0.
            while (index >= list.size) {
                index -= list.size
            }
            displayList.add(displayList.size, list[index])
        }
    }

    /**
     * 表示リスト上の位置をバナーリスト上の位置に変換する。
     */
    fun toRealPosition(position: Int): Int {
        var modP = position
        // A single infinite banner is not padded, so its positions pass through unchanged. For
        // [1..5] with offset 1, display 0 maps to (0-1)%5 = -1, plus 5 = 4, and display 6 maps to
        // 0.
        if (infinite && itemCount > 1) {
            modP = (position - offset) % bannerList.size
            if (modP < 0) {
                modP += bannerList.size
            }
        }
        return modP
    }

    override fun getItemCount(): Int = displayList.size

    override fun onBindViewHolder(holder: BannerItemViewHolder, position: Int) {
        val real = toRealPosition(position)
        val banner = displayList[position]
        holder.bind(real, banner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerItemViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return BannerItemViewHolder(imageView)
    }

    /**
     * バナーリストから表示リストを作り直す。
     */
    private fun refreshItems(value: ArrayList<Banner>) {
        displayList.clear()

        // An empty list leaves no items and fires no page callback.
        if (value.size == 0) {
            notifyDataSetChanged()
            return
        }

        if (infinite) {
            // One banner gets no copies, which keeps the list at one page.
            if (value.size == 1) {
                displayList.addAll(value)
            } else {
                fillHead(value)
                displayList.addAll(value)
                fillTail(value)
            }
        } else {
            displayList.addAll(value)
        }

        notifyDataSetChanged()

        // In infinite mode the first real banner sits at display index offset, so that is the
        // start page; otherwise the start page is 0.
        if (infinite) {
            onPageChanged?.invoke(offset)
        } else {
            onPageChanged?.invoke(0)
        }
    }

    inner class BannerItemViewHolder(val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView) {
        fun bind(position: Int, item: Banner) {
            setScaleFit()
            loadImage(item.imageUrl)
            setListeners(position, item)
        }

        private fun loadImage(url: String) {
            BitmapUtils.loadImageInto(
                url,
                R.drawable.background_unavailable,
                imageView
            )
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setListeners(position: Int, item: Banner) {
            // Listeners are reset on every bind because a reused holder may show another banner;
            // the click reports the bannerList index.
            imageView.setOnClickListener { onItemClick?.invoke(position, item) }
            // Falls back to false when there is no callback, so the touch is not consumed and the
            // click listener still fires.
            imageView.setOnTouchListener { v, event -> onBannerTouch?.invoke(v, event) ?: false }
        }

        private fun setScaleFit() {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
