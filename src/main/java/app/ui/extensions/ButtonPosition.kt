/*
 * Pins a ShowcaseView's button to the bottom-left of its parent at wrap-content size.
 */
package app.ui.extensions

import android.util.TypedValue
import android.widget.RelativeLayout
import app.util.DeviceUtils
import com.github.amlcurran.showcaseview.ShowcaseView

internal fun ShowcaseView.placeButtonBottomLeft() {
    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )

    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

    // 30 dp is converted to pixels once, and that value is used as the margin on all four sides.
    val margin = DeviceUtils.toPixels(TypedValue.COMPLEX_UNIT_DIP, 30f)
    layoutParams.setMargins(margin, margin, margin, margin)
    setButtonPosition(layoutParams)
}
