/*
 * Adds actionBarHeight above the item at adapter position 0 only, so the first item starts that
 * far down; other items are not changed.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopOffsetDecoration(
    private val actionBarHeight: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = actionBarHeight
        }
    }
}
