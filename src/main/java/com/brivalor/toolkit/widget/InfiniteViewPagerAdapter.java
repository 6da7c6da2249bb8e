package com.brivalor.toolkit.widget;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager adapter over a list. With looping on, an InfiniteViewPager wraps from the last page to
 * the first and back, and getItem takes any position modulo the list size.
 */
public abstract class InfiniteViewPagerAdapter extends PagerAdapter {

    private final List<?> items;
    private final boolean loopEnabled;

    public InfiniteViewPagerAdapter(List<?> items, boolean isLoopEnable) {
        this.items = items;
        this.loopEnabled = isLoopEnable;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        int count = getCount();
        if (loopEnabled && count > 0) {
            position = ((position % count) + count) % count;
        }
        return items.get(position);
    }
}
