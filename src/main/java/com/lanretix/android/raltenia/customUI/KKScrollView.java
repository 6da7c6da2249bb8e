/*
 * NestedScrollView that reports every scroll offset change to an optional OnScrollListener and
 * calls onScrollEnd when a touch that included a move is lifted. isTouched and isMoved are set and
 * cleared together in onTouchEvent, and setOnScrollListener replaces any earlier listener.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class KKScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScrolled(KKScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollEnd(KKScrollView scrollView);
    }

    public OnScrollListener scrollListener;
    public boolean isTouched;
    public boolean isMoved;

    public KKScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called for every offset change, including flings and programmatic scrolls, with both the
        // new and old offsets.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // ACTION_MOVE sets both flags. ACTION_UP calls onScrollEnd after a moved touch and clears
        // both flags.
        if (action == MotionEvent.ACTION_MOVE) {
            isTouched = true;
            isMoved = true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (isTouched && isMoved && scrollListener != null) {
                scrollListener.onScrollEnd(this);
            }
            isTouched = false;
            isMoved = false;
        }
        // Flag handling never consumes the event; NestedScrollView still handles every action.
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
