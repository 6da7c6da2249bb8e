/*
 * Lays out a ScrollableCarousel over ten fixed-size items in a 300-pixel-wide viewport, then
 * scrolls it by hand while counting calls to its load-more listener. Reaching the end must fire
 * the listener once, and moving away from the end and back must not fire it again.
 */
package com.lanretix.android.raltenia.customUI;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A section row asks for its next page once it is scrolled to its end, and only once per page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScrollableCarouselTest {

    @Test
    public void loadsMoreOnceWhenScrolledToTheEnd() {
        ScrollableCarousel carousel = new ScrollableCarousel(RuntimeEnvironment.getApplication(), null);
        ArrayList<String> items = new ArrayList<>(Collections.nCopies(10, "item"));
        carousel.setAdapter(new ArrayAdapter<String>(carousel.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(getContext());
                // Ten items 100 pixels wide make the content 1000 wide. With a 300-wide viewport,
                // the furthest scroll is 1000 − 300 = 700.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return view;
            }
        });
        // A one-element array lets the lambda change the count, since Java lambdas capture only
        // effectively final locals.
        int[] loads = {0};
        carousel.setOnLoadMoreListener(() -> loads[0]++);
        carousel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 300, 50);

        // At 200 the view is still 500 from the end, so no load fires.
        carousel.scrollTo(200, 0);
        assertEquals(0, loads[0]);
        carousel.scrollTo(700, 0);
        // Backing off to 650 and returning to 700 must not request the same page a second time.
        carousel.scrollTo(650, 0);
        carousel.scrollTo(700, 0);
        assertEquals(1, loads[0]);
    }
}
