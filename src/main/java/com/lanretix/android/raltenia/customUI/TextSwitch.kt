/*
 * Draws a SwitchCompat as one rounded track that holds the off text in its left half and the on
 * text in its right half, with a padded rounded thumb that SwitchCompat moves across it. Colors,
 * thumb padding and text size come from the TextSwitch styleable, read by index once at
 * construction, as do the labels from textOff and textOn. Both drawables compute their rectangles
 * in onBoundsChange and draw from those cached rectangles.
 */
package com.lanretix.android.raltenia.customUI

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.lanretix.android.raltenia.R

class TextSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SwitchCompat(context, attrs) {

    private inner class ThumbDrawable(private val backgroundPaint: Paint, private val padding: Float) : GradientDrawable() {
        private val pillFrame = RectF()

        /**
         * Paints the rounded rectangle over the base gradient, with the corner radius set to the
         * frame's vertical center.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            val m = pillFrame.centerY()
            canvas.drawRoundRect(pillFrame, m, m, backgroundPaint)
        }

        override fun onBoundsChange(rect: Rect) {
            super.onBoundsChange(rect)
            pillFrame.set(rect)

            // Top and bottom come from the padding and the view's height, not from the bounds;
            // e.g. a height of 60 and padding of 6 give a frame from 6 to 54 with radius 30.
            pillFrame.top = padding
            pillFrame.left += padding
            pillFrame.right -= padding
            pillFrame.bottom = height - padding
        }

    }

    private inner class TrackDrawable(private val leftText: String, private val rightText: String,
                                      private val textPaint: Paint, private val backgroundPaint: Paint)
        : GradientDrawable() {
        private val leftPillBackground = RectF()
        private val rightPillBackground = RectF()
        private val fullBackground = RectF()

        private fun drawPill(canvas: Canvas, bounds: RectF?, paint: Paint?) {
            val m = bounds!!.centerY()
            canvas.drawRoundRect(bounds, m, m, paint!!)
        }

        private fun drawCenteredText(canvas: Canvas, text: String, bounds: RectF, paint: Paint) {
            val textLength = text.length
            // The baseline centers the text's ascent-to-descent box on the center line; e.g.
            // centerY 30, ascent -16 and descent 4 give 30 - 10 + 16 = 36, so the glyphs span 20
            // to 40.
            val bottomTextY = bounds.centerY() - (paint.descent() - paint.ascent()) / 2 - paint.ascent()
            val textWidth = paint.measureText(text, 0, textLength)
            val textCenterX = bounds.centerX() - textWidth / 2
            canvas.drawText(text, textCenterX, bottomTextY, paint)
        }

        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            drawPill(canvas, fullBackground, backgroundPaint)
            drawCenteredText(canvas, leftText, leftPillBackground, textPaint)
            drawCenteredText(canvas, rightText, rightPillBackground, textPaint)
        }

        // Split the bounds into left and right halves, one per text
        override fun onBoundsChange(rect: Rect) {
            super.onBoundsChange(rect)

            // E.g. bounds 0 to 200 give a left half of 0 to 100, and shifting by that width gives
            // 100 to 200 for the right half.
            rect.right = rect.centerX()
            leftPillBackground.set(rect)
            rect.offset(rect.right - rect.left, 0)
            rightPillBackground.set(rect)
            // The full pill spans both halves over the whole view height, so its radius of centerY
            // is half that height.
            fullBackground.top = 0f
            fullBackground.left = leftPillBackground.left
            fullBackground.right = rightPillBackground.right
            fullBackground.bottom = height.toFloat()
        }

    }

    private fun createThumbPaint(attr: TypedArray): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        // Attribute indexes follow the TextSwitch styleable: 0 thumb color, 1 thumb padding, 2
        // track color, 3 text color and 4 text size, each with a fallback.
        paint.color = attr.getColor(0, Color.RED)
        return paint
    }

    private fun getThumbPadding(attr: TypedArray) : Float {
        return attr.getDimension(1, 0f)
    }

    private fun createTrackPaint(attr: TypedArray): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = attr.getColor(2, Color.WHITE)
        return paint
    }
    private fun createTextPaint(attr: TypedArray): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = attr.getDimension(4, 20.0f)
        paint.color = attr.getColor(3, Color.BLACK)
        return paint
    }

    init {
        var attr = context.obtainStyledAttributes(attrs, R.styleable.TextSwitch)
        try {
            // The off text goes to the left half and the on text to the right; labels set later
            // are not picked up by the track.
            val gp = TrackDrawable(textOff.toString(), textOn.toString(), createTextPaint(attr), createTrackPaint(attr))
            setTrackDrawable(gp)

            val dp = ThumbDrawable(createThumbPaint(attr), getThumbPadding(attr))
            setThumbDrawable(dp)
            setShowText(true)
            setBackgroundColor(Color.TRANSPARENT)
        } finally {
            // Recycled in finally so the typed array is released even if building a drawable
            // throws.
            attr?.recycle()
        }
    }

    fun getStateText(checked: Boolean) : String {
        return if (checked) {
            textOn.toString()
        } else {
            textOff.toString()
        }
    }

    fun setChecked(checkedText : String) {
        // Text that matches neither label leaves the state unchanged; if both labels are equal,
        // the on branch wins.
        when (checkedText) {
            textOn -> setChecked(true)
            textOff -> setChecked(false)
        }
    }


}
