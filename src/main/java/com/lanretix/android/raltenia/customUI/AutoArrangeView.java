/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * not fit. It measures and lays out each child in one pass and returns the total height. It reads
 * availableWidth, horizontalSpacing, verticalSpacing and maxLines from ArrangeViewGroup and writes
 * lineCount and truncated.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoArrangeView extends ArrangeViewGroup {

    public AutoArrangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int measureArrangedHeight(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured with the incoming sizes but UNSPECIFIED mode, so they report their
        // natural size.
        final int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
        final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

        lineCount = 0;
        int i = 0;
        int sumHeight = 0;

        while (i < getChildCount()) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int x = 0;
            int rowCount = 0;

            while (i < getChildCount()) {
                View view = getChildAt(i);
                view.measure(widthSpec, heightSpec);

                // Check if this child is GONE
                if (view.getVisibility() == GONE) {
                    // GONE children take no row space; they are measured but never placed.
                    i++;
                    continue;
                }

                // Check if this child still fits in the current row
                boolean newLine = view.getMeasuredWidth() + x + horizontalSpacing <= availableWidth - horizontalPadding;

                // Calculate the new offset
                int offsetX = getPaddingLeft() + x;
                int offsetY = getPaddingTop() + sumHeight;

                // newLine is true when the child fits: width + x + horizontalSpacing must not
                // exceed availableWidth minus horizontal padding. With 280 px usable and 10 px
                // spacing, a 270 px child fits at x = 0, but a second one at x = 280 does not and
                // starts the next row.
                if (!newLine && x == 0) {
                    // A child wider than a whole row is stretched over as many lines as it needs
                    int theMeasuredWidth = availableWidth - horizontalPadding - horizontalSpacing;
                    // Example: a usable width of 300 minus 20 padding minus 10 spacing gives 270.
                    // A child 600 px wide and 40 px tall gets row = 600 / 270 + 1 = 3, is
                    // re-measured to 270 x 120 and adds 2 to lineCount, with the outer loop adding
                    // the third.
                    int row = view.getMeasuredWidth() / theMeasuredWidth + 1;
                    int theMeasuredHeight = view.getMeasuredHeight() * row;

                    view.measure(MeasureSpec.makeMeasureSpec(theMeasuredWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(theMeasuredHeight, MeasureSpec.EXACTLY));

                    int right = theMeasuredWidth + offsetX;
                    int bottom = theMeasuredHeight + offsetY;
                    // Place the view
                    view.layout(offsetX, offsetY, right, bottom);

                    rowCount = view.getMeasuredHeight();

                    if (row > 1) {
                        lineCount += row - 1;
                    }
                    i++;
                    // An oversized child always occupies a row by itself.
                    break;
                } else {
                    if (!newLine) {
                        // i is not advanced, so the child that did not fit is measured again as
                        // the first child of the next row.
                        break;
                    }
                }

                int right = view.getMeasuredWidth() + offsetX;
                int bottom = view.getMeasuredHeight() + offsetY;
                // Place the view
                view.layout(offsetX, offsetY, right, bottom);

                // Save the offset
                x += view.getMeasuredWidth() + horizontalSpacing;
                rowCount = Math.max(rowCount, view.getMeasuredHeight());

                i++;
            }

            // Vertical spacing goes only between rows: never after the last child, and never after
            // a row of zero height.
            if (i < getChildCount() && rowCount > 0) {
                rowCount += verticalSpacing;
            }

            lineCount++;
            sumHeight += rowCount;

            // With maxLines set, the loop stops once that many lines are filled while children
            // remain; the leftover children are neither laid out nor counted in the returned
            // height.
            if (maxLines > 0 && lineCount >= maxLines && i < getChildCount()) {
                truncated = true;
                break;
            }
        }

        return sumHeight;
    }
}
