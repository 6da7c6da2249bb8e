/*
 * Wires a tab strip to a ViewPager. setViewPager hooks pageListener onto the pager and calls
 * notifyDataSetChanged, which builds one equal-width TextView per adapter page. pageListener keeps
 * the selected index in currentPosition, redraws, and passes every callback on to
 * delegateListener. The style setters change tabs in one of two ways: text, background and
 * typeface setters restyle the existing tabs, while the line setters only invalidate, because
 * onDraw paints those lines. Tabs are not rebuilt when the adapter changes, so
 * notifyDataSetChanged must be called again after the page count or the titles change.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one TextView child per page of a ViewPager, titled by the adapter's page titles.
 * Tapping a tab selects its page; the selected page's tab is underlined by the indicator, and a
 * thin underline runs under the whole row. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * The pager the tabs switch; each tab's click calls setCurrentItem on it.
     */
    private ViewPager pager;
    /**
     * Receives every page callback after this strip has handled it; null means none.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * One Paint shared by all the rectangles in onDraw; its colour is set before each group is
     * drawn.
     */
    private final Paint paint = new Paint();
    /**
     * A drawable resource id; 0 leaves the tabs' backgrounds as they are.
     */
    private int tabBackground;
    private int textSize;
    private int textColor;
    private int underlineColor;
    private int indicatorColor;
    private int dividerColor;
    private int indicatorHeight;
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * Index of the tab under the indicator; setViewPager seeds it from the pager's current item
     * and onPageSelected updates it.
     */
    private int currentPosition = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Redraws so the indicator moves under the new tab.
            currentPosition = position;
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroups skip onDraw by default when they have no background, so this flag is needed
        // for the underline, indicator and dividers to be painted.
        setWillNotDraw(false);
        // 14 sp and 2 dp are converted to pixels once here; the setters below take pixel values
        // directly.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Colours are ARGB: 0xff666666 is opaque grey, and 0x1a000000 is black at an alpha of
        // 26/255, about 10%.
        textColor = 0xff666666;
        indicatorColor = 0xff666666;
        underlineColor = 0x1a000000;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its page changes no longer move this strip's
        // indicator.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Set before the rebuild so the first draw underlines the pager's current page.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // The old tabs go first; with no pager or no adapter the strip is left empty.
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 splits the row evenly: 3 tabs in a 900 px row get 300 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The tabs were just created, so the current text size, colour, typeface and background
        // are applied to them here.
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tabBackground != 0) {
                child.setBackgroundResource(tabBackground);
            }
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                // PX because textSize already holds pixels, whether from the sp conversion or from
                // setTextSize.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                tab.setTextColor(textColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The full-width underline is half as tall as the indicator but at least 1 px: an
        // indicator of 6 px gives 3 px, one of 1 px gives 1 px.
        canvas.drawRect(0, height - Math.max(1, indicatorHeight / 2), getWidth(), height, paint);
        // getChildAt returns null for an index outside the children, for example when there are no
        // tabs, and then no indicator is drawn.
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
        paint.setColor(dividerColor);
        // Draws one divider per gap, which is one fewer than the number of tabs. Each divider is 1
        // px wide and spans the middle half of the height. dividerColor stays 0, which is fully
        // transparent, until setDividerColorResource sets it.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            canvas.drawRect(child.getRight() - 1, height / 4f, child.getRight(), height * 3 / 4f, paint);
        }
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabStyles();
    }

    /**
     * Takes pixels, not sp, and restyles the tabs that already exist.
     */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        typefaceStyle = style;
        updateTabStyles();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }
}
