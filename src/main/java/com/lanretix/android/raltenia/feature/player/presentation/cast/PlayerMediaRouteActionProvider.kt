/*
 * Supplies the cast (media route) button for a menu item and swaps its remote indicator for a
 * drawable read from the MediaRouter theme. onCreateMediaRouteButton builds the default button and
 * then asks getCastDrawable for a replacement. If none resolves, the default indicator stays.
 */
package com.lanretix.android.raltenia.feature.player.presentation.cast

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.view.ContextThemeWrapper
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton
import com.lanretix.android.raltenia.R

internal class PlayerMediaRouteActionProvider(context: Context) : MediaRouteActionProvider(context) {

    override fun onCreateMediaRouteButton(): MediaRouteButton =
        super.onCreateMediaRouteButton().apply {
            with(getCastDrawable(this@PlayerMediaRouteActionProvider.context)) {
                if (this != null) {
                    setRemoteIndicatorDrawable(this)
                }
            }
        }

    /**
     * Resolves mediaRouteButtonStyle under Theme_MediaRouter through a ContextThemeWrapper.
     * Returns null when that style defines no drawable at the read index.
     */
    fun getCastDrawable(context: Context): Drawable? {
        val contextWrapper = ContextThemeWrapper(context, R.style.Theme_MediaRouter)
        return contextWrapper.obtainStyledAttributes(
            null,
            androidx.mediarouter.R.styleable.MediaRouteButton,
            R.attr.mediaRouteButtonStyle,
            0
        )
            .run {
                // Index 2 of the androidx.mediarouter.R.styleable.MediaRouteButton array. It must be read before
                // recycle(), which invalidates the array.
                val result = getDrawable(2)
                recycle()
                return@run result
            }
    }
}
