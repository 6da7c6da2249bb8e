package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A ViewGroup that arranges its children in rows. The subclass measures and places the children in
 * measureArrangedHeight, filling rows of availableWidth with the given spacings up to maxLines, and
 * returns the height they take; it counts the rows in lineCount and sets truncated when children
 * were left out.
 */
public abstract class ArrangeViewGroup extends ViewGroup {
    public int horizontalSpacing;
    public int verticalSpacing;
    /** The most rows shown; 0 or less means no limit. */
    public int maxLines;
    /** The width the rows may fill, from the last measure. */
    public int availableWidth;
    public int lineCount;
    public boolean truncated;

    public ArrangeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int measureArrangedHeight(int widthMeasureSpec, int heightMeasureSpec);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        truncated = false;
        int height = measureArrangedHeight(widthMeasureSpec, heightMeasureSpec) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(availableWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // measureArrangedHeight has already placed every child.
    }
}
