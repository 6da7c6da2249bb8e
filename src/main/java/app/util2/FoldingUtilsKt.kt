/*
 * Reduces a WindowLayoutInfo to the app's FoldState.
 */
package app.util2

import android.os.Build
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import app.video.detail.FoldState

fun WindowLayoutInfo.getFoldingState(): FoldState {
    // Below API 30 the result is always UNKNOWN.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return FoldState.UNKNOWN

    return if (displayFeatures.isNotEmpty()) {
        // Only the first feature counts: a non-folding one gives UNKNOWN, and no features at all
        // gives UNSPANNED.
        when (val foldingFeature = displayFeatures[0] as? FoldingFeature) {
            null -> FoldState.UNKNOWN
            else -> when (foldingFeature.state) {
                FoldingFeature.State.FLAT -> FoldState.FLAT
                FoldingFeature.State.HALF_OPENED -> FoldState.HALF_OPENED
                else -> FoldState.UNKNOWN
            }
        }
    } else {
        FoldState.UNSPANNED
    }
}
