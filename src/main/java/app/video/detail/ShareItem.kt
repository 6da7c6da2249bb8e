/*
 * Holds a share option's name and icon resources and turns them into a LegacyItem.
 */
package app.video.detail

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.content.LegacyItem

data class ShareItem(
    @StringRes val nameResId: Int,

    @DrawableRes val iconResId: Int
) {
    fun toShareContent(context: Context) = LegacyItem().apply {
        title = context.getString(nameResId)

        // position carries the drawable id, not an index.
        position = iconResId
    }
}
