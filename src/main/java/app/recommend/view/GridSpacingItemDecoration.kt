/*
 * Spaces a grid so that outer edges and the gaps between columns all equal one margin, with top
 * space only for the first row.
 */
package app.recommend.view

import android.graphics.Rect
import android.view.View
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(@IntRange(from = 0) private val margin: Int, private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemIndex = parent.getChildAdapterPosition(view)
        // For margin 30 and spanCount 3, index 4 gives rowIndex 1, so left is 30 - 10 = 20 and
        // right is 20; its neighbour's right of 10 plus this 20 make a gap of 30.
        val rowIndex = itemIndex % spanCount

        // Share the margin between neighbouring columns so that all gaps are equal
        outRect.left = margin - rowIndex * margin / spanCount
        outRect.right = (rowIndex + 1) * margin / spanCount

        // Only the first spanCount items get a top margin, and every item gets a bottom one.
        if (itemIndex < spanCount) outRect.top = margin
        outRect.bottom = margin
    }
}
