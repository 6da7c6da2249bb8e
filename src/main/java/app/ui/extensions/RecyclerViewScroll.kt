package app.ui.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Registers a callback to be invoked when this RecyclerView stops scrolling.
 *
 * @param onScrollUpdate The callback to be invoked with the first visible item position.
 */
internal inline fun RecyclerView.addFirstVisibleItemListener(
    crossinline onScrollUpdate: (firstVisibleItemPosition: Int) -> Unit
) {
    // Each call adds another listener. None replaces an earlier one.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reporting only at idle gives one callback per settled scroll rather than one per
            // frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Requires a LinearLayoutManager or a subclass. The position may be NO_POSITION
                // when nothing is shown.
                val firstVisibleItemPosition =
                    (this@addFirstVisibleItemListener.layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                onScrollUpdate(firstVisibleItemPosition)
            }
        }
    })
}

/**
 * Safely notifies the adapter that all currently visible items have changed.
 *
 * This avoids crashes caused by -1 or out-of-bounds positions from RecyclerView's LayoutManager.
 *
 * Casting to specific LayoutManager is required because RecyclerView only declares LayoutManager
 * as a base class, but visible item position functions (like findFirstVisibleItemPosition)
 * are only defined on specific implementations such as LinearLayoutManager.
 * RecyclerView has no interface or abstraction that guarantees these methods across all types.
 */
fun RecyclerView.notifyVisibleItemsChanged() {
    // With no layout manager there is nothing to notify. Any other manager type fails the cast.
    val layoutManager = layoutManager as LinearLayoutManager? ?: return
    val firstVisible = layoutManager.findFirstVisibleItemPosition()
    val lastVisible = layoutManager.findLastVisibleItemPosition()
    if (firstVisible == RecyclerView.NO_POSITION ||
        lastVisible == RecyclerView.NO_POSITION
    ) return
    val itemCount = adapter?.itemCount ?: 0
    if (itemCount <= 0) return
    val safeFirst = firstVisible.coerceAtLeast(0)
    // Visible range is clamped to the adapter, e.g. visible 3..7 with 5 items notifies 3 and 4
    // only.
    val safeLast = lastVisible.coerceAtMost(itemCount - 1)
    for (position in safeFirst..safeLast) {
        adapter?.notifyItemChanged(position)
    }
}
