/*
 * Implements the seek-preview view over a data-binding layout: firstFrame serves as the preview
 * frame, secondFrame as the bar, viewThumbnail as the thumbnail and label as the time text. Every
 * method is a direct read or write of one view property, with no state of its own.
 */
package app.seekpreview

import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.binding.ContentFrameDataBinding

class SeekPreviewViewBinder(private val mBinding: ContentFrameDataBinding) : SeekPreviewView {

    override fun setTimeText(formatTime: String) {
        mBinding.label.text = formatTime
    }

    override fun getBarPaddingLeft(): Int {
        return mBinding.secondFrame.paddingLeft
    }

    override fun getFramePaddingBottom(): Int {
        return mBinding.firstFrame.paddingBottom
    }

    override fun getFrameLeftMargin(): Int {
        // The cast throws ClassCastException if firstFrame's layout params are not FrameLayout
        // params.
        return (mBinding.firstFrame.layoutParams as FrameLayout.LayoutParams).leftMargin
    }


    /**
     * Width and height read zero until the view has been laid out.
     */
    override fun getFrameWidth(): Int {
        return mBinding.firstFrame.width
    }

    override fun getFramePaddingLeft(): Int {
        return mBinding.firstFrame.paddingLeft
    }

    override fun getBarWidth(): Int {
        return mBinding.secondFrame.width
    }

    override fun setFrameVisibility(visibility: Int) {
        mBinding.firstFrame.visibility = visibility
    }

    override fun getFramePaddingRight(): Int {
        return mBinding.firstFrame.paddingRight
    }

    /**
     * Sets the frame's position relative to its parent's left edge, translation included.
     */
    override fun setFrameX(x: Float) {
        mBinding.firstFrame.x = x
    }

    override fun getThumbnailView(): ImageView {
        return mBinding.viewThumbnail
    }

    override fun getBarPaddingRight(): Int {
        return mBinding.secondFrame.paddingRight
    }

    override fun getFrameRightMargin(): Int {
        return (mBinding.firstFrame.layoutParams as FrameLayout.LayoutParams).rightMargin
    }

    override fun setThumbnailSize(width: Int, height: Int) {
        mBinding.viewThumbnail.layoutParams.width = width
        mBinding.viewThumbnail.layoutParams.height = height
    }

    override fun getFrameHeight(): Int {
        return mBinding.firstFrame.height
    }

    override fun getFramePaddingTop(): Int {
        return mBinding.firstFrame.paddingTop
    }

    /**
     * The array needs at least two slots; it receives the bar's x and y in window coordinates.
     */
    override fun getBarLocationInWindow(location: IntArray) {
        mBinding.secondFrame.getLocationInWindow(location)
    }
}
