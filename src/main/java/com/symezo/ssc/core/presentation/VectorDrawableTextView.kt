/*
 * Reads four drawable attributes in the constructor and sets them once as the view's left, top,
 * right and bottom compound drawables, at their intrinsic sizes.
 */
package com.symezo.ssc.core.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import app.resources.StyleableAttrs

/**
 * TextView that applies the drawableLeftCompat, drawableTopCompat, drawableRightCompat
 * and drawableBottomCompat attributes as its compound drawables.
 *
 * To use VectorDrawableTextView, just like using compoundDrawablesCompat in TextView.
 */
@StabilityInferred(parameters = 0)
class VectorDrawableTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCompoundDrawables(attrs)
    }

    /**
     * Without attrs nothing is set. An absent attribute yields a null drawable, which leaves that
     * side empty. The typed array is recycled only after all four drawables are read.
     */
    private fun applyCompoundDrawables(attrs: AttributeSet?) {
        attrs ?: return

        val typedArray = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.VectorDrawableTextView
        )
        setCompoundDrawablesWithIntrinsicBounds(
            typedArray.getDrawable(StyleableAttrs.VectorDrawableTextView_drawableLeftCompat),
            typedArray.getDrawable(StyleableAttrs.VectorDrawableTextView_drawableTopCompat),
            typedArray.getDrawable(StyleableAttrs.VectorDrawableTextView_drawableRightCompat),
            typedArray.getDrawable(StyleableAttrs.VectorDrawableTextView_drawableBottomCompat)
        )
        typedArray.recycle()
    }
}
