/*
 * Abstracts the seek-preview widgets, a preview frame with thumbnail and time label plus a bar, so
 * positioning code can read sizes, paddings and margins and move the frame without touching views
 * directly.
 */
package app.seekpreview

import android.widget.ImageView

interface SeekPreviewView {
    fun setTimeText(text: String)
    fun getBarPaddingLeft(): Int
    fun getFramePaddingBottom(): Int
    fun getFrameLeftMargin(): Int
    fun getFrameWidth(): Int
    fun getFramePaddingLeft(): Int
    fun getBarWidth(): Int
    fun setFrameVisibility(visibility: Int)
    fun getFramePaddingRight(): Int
    fun setFrameX(x: Float)
    fun getThumbnailView(): ImageView
    fun getBarPaddingRight(): Int
    fun getFrameRightMargin(): Int
    fun setThumbnailSize(width: Int, height: Int)
    fun getFrameHeight(): Int
    fun getFramePaddingTop(): Int
    fun getBarLocationInWindow(location: IntArray)
}
