package app.ui.extensions

import app.ui.binding.CollectionItemBinding

/**
 * Sets the top-left tag image based on the provided status value.
 *
 * @param value The status value to determine which image to display:
 *  - 8192 → Displays an original content image.
 *  - 2 → Displays a new image.
 *  - 16384 → Displays an ending soon image.
 *  - 8194 → Displays a new original image.
 *  - If none of these values are provided, no image is shown.
 */
internal fun CollectionItemBinding.setTopLeftTag(value: Int) {
    // Only the exact values listed show an icon. Any other value clears the image.
    viewTopLeftTag.setLevelTagIcon(value)
}

/**
 * Sets the top-right tag image based on the provided status value.
 *
 * @param value The status value to determine which image to display:
 *  - 2048 → Displays a trailer image.
 *  - 4096 → Displays a TOP 10 image.
 *  - 32768 → Displays a coming soon image.
 *  - 65536 → Displays an elected image.
 *  - If none of these values are provided, no image is shown.
 */
internal fun CollectionItemBinding.setTopRightTag(value: Int) {
    // Same rule as the left tag: only the exact values listed show an icon, and anything else
    // clears it.
    viewTopRightTag.setStatusTagIcon(value)
}
