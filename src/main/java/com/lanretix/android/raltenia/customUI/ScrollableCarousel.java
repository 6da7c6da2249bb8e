/*
 * Shows an adapter's items in a horizontal row. The scroll view's single child is row, a
 * horizontal LinearLayout. setAdapter moves the data observer to the new adapter, and both
 * setAdapter and every adapter change rebuild row from scratch through getView with a null
 * convertView, so item views are not reused. Item clicks reach the AdapterView-style listener with
 * a null parent. onScrollChanged forwards each scroll and runs the one-shot end-of-row check.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brivalor.toolkit.internal.widget.KKListViewOnLoadMoreListener;

/**
 * A horizontally scrolling row of an adapter's item views. It reports every scroll, and once it
 * is scrolled to its end it tells its load-more listener, which it then drops: the listener sets
 * itself again when another page can be loaded.
 */
public class ScrollableCarousel extends HorizontalScrollView {

    /**
     * The scroll view's one child; every item view is added to it.
     */
    private final LinearLayout row;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
    /**
     * One-shot: it is cleared just before it is called, so it must be set again to fire again.
     */
    private KKListViewOnLoadMoreListener onLoadMoreListener;

    /**
     * Both callbacks rebuild the whole row, so any change to the data redraws every item.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public ScrollableCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the view's width, which is what makes it
        // scrollable.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters from the old adapter so its later changes no longer rebuild this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setOnLoadMoreListener(KKListViewOnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public int getCurrentX() {
        return getScrollX();
    }

    /** Scrolls back to a saved offset; a null offset leaves the row at its start. */
    public void restoreScrollPosition(Integer x) {
        if (x != null) {
            scrollTo(x, 0);
        }
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView asks for a new view each time, and row is passed as the parent
            // for layout params.
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // Position and id are captured when the row is built; the AdapterView argument
                    // is null because this is not an AdapterView.
                    onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged();
        }
        // Fires when the right edge of the view reaches the end of the row. With a 1000 px row in
        // a 400 px view, that happens once scrollX reaches 600.
        if (onLoadMoreListener != null && l + getWidth() >= row.getWidth()) {
            KKListViewOnLoadMoreListener listener = onLoadMoreListener;
            // Cleared before the call, so scroll events that arrive while the next page loads do
            // not trigger it again. onLoadMore may set a listener again.
            onLoadMoreListener = null;
            listener.onLoadMore();
        }
    }
}
