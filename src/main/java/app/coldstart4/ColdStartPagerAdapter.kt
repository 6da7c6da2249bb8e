/*
 * Pages through lists of ColdStartItem, showing each page as a RecyclerView grid with its own
 * RecommendedItemsAdapter. All of these adapters share one presenter and one item height.
 * pageViews holds only the pages that are currently instantiated, since instantiateItem adds them
 * and destroyItem removes them. So showFavorites and hideFavorites reach just those live grids,
 * and pages built later take their favorites from the presenter when their adapter is created.
 */
package app.coldstart4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import jb.PlaylistEntry
import app.coldstart3.ColdStartItem
import app.recommend.view.GridSpacingItemDecoration
import com.lanretix.android.raltenia.R
import kotlin.math.min

class ColdStartPagerAdapter(
    private val context: Context,
    coldStartItems: List<List<ColdStartItem>>,
    private val parentWidth: Int,
    private val parentHeight: Int,
    private val presenter: PlaylistEntry
) : PagerAdapter() {
    private val pages = coldStartItems
    private val pageViews = mutableListOf<View>()
    /**
     * Computed once at construction, so a later change in parent size does not resize the items.
     */
    private var itemHeight = computeItemHeight()

    private fun computeItemHeight(): Int {
        if (pages.isEmpty()) return 0
        val columns = context.resources.getInteger(R.integer.column_cold_start_grid)
        // Assumes every page holds as many items as the first and fills at least one full row; for
        // example, 6 items in 3 columns give 2 rows.
        val rows = pages[0].size / columns
        val gap = context.resources.getDimensionPixelSize(R.dimen.cold_start_basic_margin)
        // Takes the smaller of the row height and a 16:9 height from the column width. With height
        // 1000, width 1200, gap 8, 2 rows and 3 columns, this is min(968/2, 1152/3/16*9) =
        // min(484, 216) = 216.
        return min(
            (parentHeight - 2 * gap * rows) / rows,
            (parentWidth - 2 * gap * columns) / columns / 16 * 9
        )
    }

    fun showFavorites(favoriteItems: List<ColdStartItem>) {
        pageViews.forEach { view ->
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_cold_start)
            (recyclerView.adapter as RecommendedItemsAdapter).showFavoriteItems(favoriteItems)
        }
    }

    fun hideFavorites(favoriteItems: List<ColdStartItem>) {
        pageViews.forEach { view ->
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_cold_start)
            (recyclerView.adapter as RecommendedItemsAdapter).hideFavoriteItems(favoriteItems)
        }
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        view: Any
    ) {
        pageViews.remove(view as View)
        container.removeView(view)
    }

    override fun getCount() = pages.size

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // With a null root, the layout params of the layout's root are not applied at inflation.
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_cold_start_recycler_view,
            null
        )
        with (view.findViewById<RecyclerView>(R.id.recycler_view_cold_start)) {
            adapter = RecommendedItemsAdapter(
                pages[position], itemHeight, presenter
            )
            if (pages.isNotEmpty()) {
                // Lets the pool keep one full page of views of type 0.
                recycledViewPool.setMaxRecycledViews(0, pages[0].size)
            }
            addItemDecoration(
                GridSpacingItemDecoration(
                    context.resources.getDimensionPixelSize(R.dimen.cold_start_basic_margin),
                    resources.getInteger(R.integer.column_cold_start_grid)
                )
            )
        }
        pageViews.add(view)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
