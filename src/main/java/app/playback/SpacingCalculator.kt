package app.playback

import kotlin.math.min

/**
 * Pure spacing/width math for the genre item list. Stateless;
 * all inputs from caller.
 */
object SpacingCalculator {

    /**
     * Sum of item widths plus inter-item padding (both sides).
     * Returns 0 when there are no items.
     */
    fun calculateListWidth(
        genreItemCount: Int,
        defaultSingleSidePadding: Int,
        genreItemWidth: Int
    ): Int {
        if (genreItemCount == 0) return 0
        // Padding counts only between items, on both sides of each of the (count - 1) gaps: 3
        // items, padding 8, width 40 gives 16 * 2 + 40 * 3 = 152.
        return (defaultSingleSidePadding * 2) * (genreItemCount - 1) +
                (genreItemWidth * genreItemCount)
    }

    /**
     * Inter-icon padding. Returns 0 when there are no items, otherwise
     * either `defaultPadding` or a derived
     * `min((width - iconW*count) / (count - 1) / 2, maxPadding / 2)`
     * value computed when `isTablet` is true, there is more than one
     * item and the list's minimum length fits the screen.
     */
    fun calculatePadding(
        genreItemCount: Int,
        defaultPadding: Int,
        maxPadding: Int,
        genreIconWidth: Int,
        screenWidth: Int,
        isTablet: Boolean,
        genreItemListMinLength: Int
    ): Int {
        if (genreItemCount == 0) return 0
        if (isTablet && genreItemCount > 1 && genreItemListMinLength <= screenWidth) {
            // Integer division truncates: screen 1000, icon 200, 4 items gives (1000 - 800) / 3 /
            // 2 = 33, then capped at maxPadding / 2.
            return min(
                ((screenWidth - (genreIconWidth * genreItemCount)) / (genreItemCount - 1) / 2),
                maxPadding / 2
            )
        }
        return defaultPadding
    }
}
