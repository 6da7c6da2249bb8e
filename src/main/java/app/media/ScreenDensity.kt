/*
 * Maps the device's densityDpi to one of five density buckets, and each bucket carries its
 * resource qualifier name as typeName.
 */
package app.media

import android.content.Context
import android.util.DisplayMetrics

enum class ScreenDensity private constructor(val typeName: String) {

    MDPI("mdpi"),
    HDPI("hdpi"),
    XHDPI("xhdpi"),
    XXHDPI("xxhdpi"),
    XXXHDPI("xxxhdpi");


    companion object {

        /**
         * Intermediate densities are grouped with a neighbouring bucket; for example, DENSITY_TV
         * goes to HDPI and 420 goes to XXHDPI. Any unlisted value, such as 440, falls through to
         * XXHDPI.
         */
        fun fromContext(context: Context): ScreenDensity {
            val dm = context.resources.displayMetrics
            val density = dm.densityDpi
            when (density) {
                DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM -> return MDPI
                DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH -> return HDPI
                DisplayMetrics.DENSITY_280, DisplayMetrics.DENSITY_XHIGH -> return XHDPI
                DisplayMetrics.DENSITY_360, DisplayMetrics.DENSITY_400, DisplayMetrics.DENSITY_420, DisplayMetrics.DENSITY_XXHIGH -> return XXHDPI
                DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> return XXXHDPI
                else -> return XXHDPI
            }
        }
    }
}
