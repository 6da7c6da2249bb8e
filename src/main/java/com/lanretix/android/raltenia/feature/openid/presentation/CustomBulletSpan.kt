/*
 * Draws a text bullet in place of BulletSpan's default dot. It paints bulletText at x 0 on the
 * line's baseline, whatever the x or dir arguments are, and draws nothing when the text is not
 * Spanned.
 */
package com.lanretix.android.raltenia.feature.openid.presentation

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.BulletSpan

class CustomBulletSpan(
    gapWidth: Int,
    @JvmField val bulletText: String
) : BulletSpan(gapWidth) {

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        val spanned = text as? Spanned
        spanned?.let {
            // Only the line where this span starts gets the bullet, so wrapped lines of the same
            // item keep a blank margin.
            if (it.getSpanStart(this) == start) {
                c.drawText(bulletText, 0f, baseline.toFloat(), p)
            }
        }
    }
}
