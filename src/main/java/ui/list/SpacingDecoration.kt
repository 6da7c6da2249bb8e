/*
 * Adds horizontal spacing around each item: the first item gets the full amount on its left, the
 * last on its right, and neighbouring items get half each, so every gap totals the full amount.
 */
package ui.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val horizontalSpacing: Int
): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        val lastIndex = adapter.itemCount - 1
        // Example with spacing 16: a middle item gets 8 and 8, and a sole item gets 16 and 16.
        outRect.left = if (position > 0) horizontalSpacing / 2 else horizontalSpacing
        outRect.right = if (position < lastIndex) horizontalSpacing / 2 else horizontalSpacing
        outRect.top = 0
        outRect.bottom = 0
    }
}
