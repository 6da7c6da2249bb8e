/*
 * Provides extension functions that give a GridView, ListView, NestedScrollView or RecyclerView a
 * new bottom padding, by default the bottom_navigation_total_remain_space dimension. Each function
 * keeps the view's left, top and right padding. All four follow the same two steps: turn off
 * padding clipping, then replace only the bottom padding.
 */
package app.scroll

import android.widget.GridView
import android.widget.ListView
import androidx.annotation.Px
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.lanretix.android.raltenia.R

/**
 * Dynamically set bottom padding to GridView instance
 */
fun GridView.setGridBottomPadding(
    @Px bottomPadding: Int = resources.getDimensionPixelOffset(R.dimen.bottom_navigation_total_remain_space)
) {
    // With clipping off, children keep drawing inside the padded strip as they scroll instead of
    // being cut at its edge.
    this.clipToPadding = false
    // The bottom value replaces the old one rather than adding to it, so repeated calls do not
    // pile up padding.
    this.setPadding(
        this.paddingLeft,
        this.paddingTop,
        this.paddingRight,
        bottomPadding
    )
}

/**
 * Dynamically set bottom padding to ListView instance
 *
 * Simple Usage:
 * listView.setListBottomPadding(bottomPadding)
 */
fun ListView.setListBottomPadding(
    @Px bottomPadding: Int = resources.getDimensionPixelOffset(R.dimen.bottom_navigation_total_remain_space)
) {
    this.clipToPadding = false
    this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottomPadding)
}

/**
 * Dynamically set bottom padding to NestedScrollView instance
 */
fun NestedScrollView.setScrollBottomPadding(
    @Px bottomPadding: Int = resources.getDimensionPixelOffset(R.dimen.bottom_navigation_total_remain_space)
) {
    this.clipToPadding = false
    this.setPadding(
        this.paddingLeft,
        this.paddingTop,
        this.paddingRight,
        bottomPadding
    )
}

/**
 * Dynamically set bottom padding to RecyclerView instance
 */
fun RecyclerView.setRecyclerBottomPadding(
    @Px bottomPadding: Int = resources.getDimensionPixelOffset(R.dimen.bottom_navigation_total_remain_space)
) {
    this.clipToPadding = false
    this.setPadding(
        this.paddingLeft,
        this.paddingTop,
        this.paddingRight,
        bottomPadding
    )
}
