package app.analytics

/** A cell of a grid section: its row and column (both -1 for an invalid place). */
data class GridPosition(
    @get:JvmName("row") val row: Int,
    @get:JvmName("column") val column: Int
)
