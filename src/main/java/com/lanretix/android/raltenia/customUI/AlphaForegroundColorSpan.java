/*
 * Foreground color span that keeps the span's RGB but replaces the alpha with the float alpha
 * field scaled to 0–255; writeToParcel appends that float after the parent's data.
 */
package com.lanretix.android.raltenia.customUI;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    public float alpha;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    /**
     * Returns the alpha-adjusted color, based on the "special" alpha value in this span
     */
    public final int getAlphaColor() {
        // alpha is multiplied by 255 and truncated, so 0.5 gives 127. The field defaults to 0, so
        // text is fully transparent until setAlpha is called.
        int foregroundColor = getForegroundColor();
        return Color.argb((int) (alpha * 255), Color.red(foregroundColor), Color.green(foregroundColor), Color.blue(foregroundColor));
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getAlphaColor());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(alpha);
    }
}
