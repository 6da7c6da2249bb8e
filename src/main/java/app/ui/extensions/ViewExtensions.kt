package app.ui.extensions

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

/**
 * Converts dp value to pixel.
 */
internal fun Int.dpToPx(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt()

/**
 * Sets the visibility of the view to GONE.
 * The view will not occupy any space on the screen.
 */
internal fun View.hide() {
    // GONE drops the view from layout, unlike makeInvisible, which keeps its space.
    visibility = View.GONE
}

/**
 * Sets the visibility of the view to INVISIBLE.
 * The view still occupies space in the layout but is not visible.
 */
internal fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Returns true if the view is currently visible.
 */
internal fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Sets the marginStart of layoutParams using a dimension resource ID.
 *
 * @param dimenRes Dimension resource ID to be used as the startMargin value.
 * Example: `R.dimen.margin_left`
 *
 * This function casts layoutParams to MarginLayoutParams and updates
 * only the marginStart value, leaving other margins unchanged.
 */
internal fun View.setMarginStartFromRes(@DimenRes dimenRes: Int) {
    // layoutParams must be MarginLayoutParams. Other margins stay as they are.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.marginStart = resources.getDimensionPixelSize(dimenRes)
    // Reassigning layoutParams requests a new layout so the margin takes effect.
    layoutParams = params
}

/**
 * Sets a click listener with an anti-spam feature.
 *
 * This extension prevents the view from receiving rapid, repeated clicks
 * by ensuring that it accepts only one click event every [intervalMillis] milliseconds.
 * Any clicks that occur within the interval will be ignored.
 *
 * This is especially useful to prevent users from triggering the same navigation or action
 * multiple times by tapping too quickly on the same UI element.
 *
 * @param intervalMillis The minimum time (in milliseconds) between two accepted clicks.
 * Default is 500ms.
 * @param onClick The action to perform when a valid click happens.
 *
 * Example usage:
 *
 * ```
 * someView.setOnSingleClickListener {
 * showModal()
 * }
 * ```
 */
internal fun View.setOnSingleClickListener(intervalMillis: Long = 500L, onClick: (View) -> Unit) {
    // Each call keeps its own timestamp, so setting the listener again starts a fresh interval.
    val lastClickTime = Ref.LongRef()
    setOnClickListener {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        val now = SystemClock.elapsedRealtime()
        // The first click passes because the timestamp starts at 0. Ignored clicks don't move the
        // timestamp, so clicks at 1000, 1300 and 1600 ms accept 1000 and 1600.
        if (now - lastClickTime.element >= intervalMillis) {
            lastClickTime.element = now
            onClick(it)
        }
    }
}

/**
 * Sets the visibility of a View based on a boolean value.
 *
 * @param visible `true` to show the view, `false` to hide it.
 */
internal fun View.setVisible(visible: Boolean) {
    // false means GONE, not INVISIBLE, so a hidden view frees its space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Sets the dimensions and aspect ratio for a view.
 *
 * @param layoutWidth The desired width in pixels, or null for default behavior.
 * @param layoutHeight The desired height in pixels, or null for default behavior.
 */
internal fun View.setAspectRatio16x9(layoutWidth: Int? = null, layoutHeight: Int? = null) {
    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
    // Null becomes 0, which is match-constraints in ConstraintLayout, letting the ratio size that
    // side.
    layoutParams.width = layoutWidth ?: 0
    layoutParams.height = layoutHeight ?: 0
    // H means the height follows the width, e.g. a 1600 px width gives a 900 px height.
    layoutParams.dimensionRatio = "H,16:9"
    this.layoutParams = layoutParams
}

/**
 * Sets the visibility of the view to VISIBLE.
 */
internal fun View.show() {
    visibility = View.VISIBLE
}
