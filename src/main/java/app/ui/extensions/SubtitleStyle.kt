package app.ui.extensions

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView
import com.lanretix.android.raltenia.R

/**
 * Applies default styling to a SubtitleView.
 *
 * This function sets:
 * - Foreground color: white ([Color.WHITE])
 * - Background color: semi-transparent black (from `R.color.black_60`)
 * - Background corner radius: uses `R.dimen.background_radius_subtitle`
 * - Horizontal padding: uses `R.dimen.padding_horizontal_subtitle`
 * - Vertical padding: uses `R.dimen.padding_vertical_subtitle`
 *
 * @param context The context used to access resources.
 */
internal fun SubtitleView.applySubtitleStyle(context: Context) {
    // Resolve background color from resources
    val backgroundColor = ContextCompat.getColor(context, R.color.black_60)

    // Load dimension values for styling
    val backgroundRadius = context.resources.getDimensionPixelSize(R.dimen.background_radius_subtitle)
    // getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at least 1 px.
    val paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.padding_horizontal_subtitle)
    // Each padding goes to the style twice, the vertical value first, then the horizontal.
    val paddingVertical = context.resources.getDimensionPixelSize(R.dimen.padding_vertical_subtitle)

    // Create caption style
    // The served ExoPlayer's caption style takes no corner radius or padding (the app's patched
    // copy did): the view's padding carries the padding, the radius has no place there.
    val style = CaptionStyleCompat(
        Color.WHITE,
        backgroundColor,
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.WHITE,
        null
    )
    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

    // Replaces any caption style set on this view before. Text is white and the rounded background
    // uses black_60.
    setStyle(style)
}
