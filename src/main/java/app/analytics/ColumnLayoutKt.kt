/*
 * Grid arithmetic for laying out items: picks a column count, maps a flat index to a row and
 * column, and derives column width and row count, falling back to 1, 0 or (-1, -1) on non-positive
 * input.
 */
package app.analytics

object ColumnLayoutKt {

    @JvmStatic
    fun calculateColumnCount(isTablet: Boolean, screenWidthPx: Int, eachUnitWidthPx: Int): Int = if (isTablet.not()) {
        1
    } else if (screenWidthPx > 0 && eachUnitWidthPx > 0) {
        screenWidthPx / eachUnitWidthPx
    } else {
        1
    }

    @JvmStatic
    fun indexToGridPosition(index: Int, columnCount: Int): GridPosition =
        if (index < 0 || columnCount <= 0) {
            GridPosition(
                column = -1,
                row = -1
            )
        } else {
            GridPosition(
                row = index / columnCount,
                column = index % columnCount
            )
        }

    @JvmStatic
    fun calculateColumnWidth(screenWidthPx: Int, columnCount: Int): Int = if (screenWidthPx > 0 && columnCount > 0) {
        screenWidthPx / columnCount
    } else {
        0
    }

    @JvmStatic
    fun calculateRowCount(itemTotalCount: Int, columnCount: Int): Int = if (columnCount <= 0 || itemTotalCount <= 0) {
        0
    } else {
        // Rounds up: 10 items in 3 columns give 3 + 1 = 4 rows.
        itemTotalCount / columnCount + if (itemTotalCount % columnCount == 0) 0 else 1
    }
}
