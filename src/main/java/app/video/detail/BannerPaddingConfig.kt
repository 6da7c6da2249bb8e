/*
 * Holds clipping, padding, side-banner count (at least 1) and page margin for banner layout.
 */
package app.video.detail

import android.graphics.Rect
import androidx.annotation.IntRange

data class BannerPaddingConfig(
    val clipToPadding: Boolean,
    val paddingRect: Rect,
    @IntRange(from = 1) val overSideBannerCount: Int,
    val pageMargin: Int
)
