package app.ui.extensions

import android.content.Context
import android.widget.ImageView
import com.lanretix.android.raltenia.R

/**
 * Extension function for ImageView to set the ranking number image based on a rank index.
 *
 * @param context The context used to get resource identifiers.
 * @param rank The rank number (0-based index) for which to set the image. It corresponds to ranking images
 * named as "img_ranking_number_1", "img_ranking_number_2", ..., "img_ranking_number_30".
 *
 * Behavior:
 * - If the rank index is within the supported range (0 to 29), the corresponding ranking image
 * (e.g., "img_ranking_number_" + (rank + 1)) is loaded and set as the image resource for the ImageView,
 * and the ImageView becomes visible.
 * - If the corresponding drawable resource is not found, or if the provided rank is outside the supported range,
 * the ImageView is hidden.
 */
internal fun ImageView.setRankingNumberImage(context: Context, rank: Int) {
    // Holds the drawable id to show, or -1 when there is none.
    val rankIndex: Int = when {
        // Rank is 0-based and the drawable names start at 1, so rank 0 maps to
        // img_ranking_number_1 and rank 29 to img_ranking_number_30.
        rank !in MIN_RANK..MAX_RANK -> -1
        else -> {
            val rankingName = "img_ranking_number_${rank + 1}"
            // getIdentifier returns 0 when no drawable has that name.
            val drawableId = context.resources.getIdentifier(rankingName, "drawable", context.packageName)
            if (drawableId == 0) -1 else drawableId
        }
    }

    if (rankIndex != -1) {
        setImageResource(rankIndex)
        if (!isVisible()) show()
    } else {
        // GONE removes the view from layout, so a missing rank image takes no space.
        hide()
    }
}

/**
 * Sets the top-left tag image based on the provided status value.
 *
 * @param tagData The status value to determine which image to display:
 *  - 8192 → Displays an original content image.
 *  - 2 → Displays a new image.
 *  - 16384 → Displays an ending soon image.
 *  - 8194 → Displays a new original image.
 *  - If none of these values are provided, no image is shown.
 */
internal fun ImageView.setLevelTagIcon(tagData: Int) {
    val drawable = when (tagData) {
        8192 -> R.drawable.ic_tag_level_1_original
        2 -> R.drawable.ic_tag_level_1_new
        16384 -> R.drawable.ic_tag_level_1_ending_soon
        8194 -> R.drawable.ic_tag_level_1_new_original
        else -> 0
    }
    // Resource id 0 leaves the view with no drawable, which clears any earlier tag.
    setImageResource(drawable)
}

/**
 * Sets the top-right tag image based on the provided status value.
 *
 * @param tagData The status value to determine which image to display:
 *  - 2048 → Displays a trailer image.
 *  - 4096 → Displays a TOP 10 image.
 *  - 32768 → Displays a coming soon image.
 *  - 65536 → Displays an elected image.
 *  - If none of these values are provided, no image is shown.
 */
internal fun ImageView.setStatusTagIcon(tagData: Int) {
    val drawable = when (tagData) {
        2048 -> R.drawable.ic_tag_level_2_trailer
        4096 -> R.drawable.ic_tag_level_2_top10
        32768 -> R.drawable.ic_tag_level_2_coming_soon
        65536 -> R.drawable.ic_tag_level_2_elected
        else -> 0
    }
    // Id 0 for unlisted values leaves the view empty.
    setImageResource(drawable)
}

private const val MIN_RANK = 0
private const val MAX_RANK = 29
