/*
 * A base for clickable spans drawn without an underline; subclasses implement onClick.
 */
package com.lanretix.android.raltenia.customUI

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class UnderlinelessClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
