/*
 * Helpers that insert adapters into a ConcatAdapter just after a position (base 2 puts two new
 * adapters at 3 and 4), or remove every adapter or those after an index.
 */
package app.adapters

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

fun ConcatAdapter.addAdapters(base: Int, vararg newAdapters: RecyclerView.Adapter<*>) {
    for (i in newAdapters.indices) {
        addAdapter(base + 1 + i, newAdapters[i])
    }
}

fun ConcatAdapter.removeAllAdapters() {
    for (adapter in adapters) {
        removeAdapter(adapter)
    }
}

fun ConcatAdapter.removeAdaptersAfter(index: Int) {
    for ((i, adapter) in adapters.withIndex()) {
        if (i > index) {
            removeAdapter(adapter)
        }
    }
}
