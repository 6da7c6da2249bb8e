/*
 * Adds one margin above and to the right of every item, and on the left only for adapter position
 * 0. This leaves equal outer edges and single gaps between items.
 */
package app.recommend.view

import android.graphics.Rect
import android.view.View
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView

internal class EdgeSpacingItemDecoration(@IntRange(from = 0) private val margin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = margin
        outRect.top = margin
        outRect.right = margin
    }
}
