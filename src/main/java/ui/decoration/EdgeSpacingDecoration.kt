/*
 * Gives each item horizontal padding on both sides, except on the outer edge of the first and last
 * items.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private val itemCount: Int,
    private val paddingBetweenGenreIcon: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.left = paddingBetweenGenreIcon
        outRect.right = paddingBetweenGenreIcon

        // For example, itemCount 3 and padding 8 give left/right of 0/8, 8/8 and 8/0, so
        // neighbouring items sit 16 apart. Last means itemCount - 1 as given at construction.
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = 0
        }

        if (position == itemCount - 1) {
            outRect.right = 0
        }
    }
}
