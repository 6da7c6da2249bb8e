/*
 * Sizes a ViewPager to the height of its tallest child instead of filling the space it is given.
 * After a normal measure pass, each child is measured again at the pager's inner width with no
 * height limit. The pager is then measured a second time with an exact height equal to the largest
 * child height found.
 */
package com.lanretix.android.raltenia.activity.coldstart.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var pagerPaddingLeft = paddingLeft.toDouble()
        var pagerPaddingRight = paddingRight.toDouble()

        // Inner width is the spec size minus both paddings, floored at zero and keeping the
        // original mode; for example, 400 with 16 and 16 padding gives 368.
        val adapterWidth = View.MeasureSpec.makeMeasureSpec(
                Math.max(0.0, View.MeasureSpec.getSize(widthMeasureSpec) - pagerPaddingLeft - pagerPaddingRight).toInt(),
                View.MeasureSpec.getMode(widthMeasureSpec))

        val childCount = childCount

        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural height.
            child.measure(adapterWidth, 0)
            if (child.measuredHeight > maxHeight) {
                maxHeight = child.measuredHeight
            }
        }

        // When there are no children or every child measures zero high, the original height spec
        // is kept.
        val heightAfter = if (maxHeight != 0) {
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, heightAfter)
    }
}
