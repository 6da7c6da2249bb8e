package com.brivalor.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, with a looping InfiniteViewPagerAdapter, takes any page number: one past the
 * last page is the first, one before the first is the last.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(wrap(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(wrap(item), smoothScroll);
    }

    private int wrap(int item) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfiniteViewPagerAdapter && ((InfiniteViewPagerAdapter) adapter).isLoopEnabled()) {
            int count = adapter.getCount();
            if (count > 0) {
                return ((item % count) + count) % count;
            }
        }
        return item;
    }
}
