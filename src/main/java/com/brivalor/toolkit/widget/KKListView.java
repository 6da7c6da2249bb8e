package com.brivalor.toolkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The list of a KKListFragment. A parallaxed header scrolls away at half the list's speed.
 */
public class KKListView extends ListView {

    private final ArrayList<View> parallaxedHeaders = new ArrayList<>();

    public KKListView(Context context) {
        super(context);
    }

    public KKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addParallaxedHeaderView(View view) {
        parallaxedHeaders.add(view);
        addHeaderView(view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (View header : parallaxedHeaders) {
            // A header scrolled partly off the top is moved back down by half the distance.
            header.setTranslationY(header.getParent() == this && header.getTop() < 0 ? -header.getTop() / 2f : 0f);
        }
        super.dispatchDraw(canvas);
    }
}
