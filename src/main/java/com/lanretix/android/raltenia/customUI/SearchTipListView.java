package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of search history or suggestions shown over a page. The dimming layout behind it shows
 * and hides with the list.
 */
public class SearchTipListView extends ListView {

    private View dimmingLayout;

    public SearchTipListView(Context context) {
        super(context);
    }

    public SearchTipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimmingLayout(View dimmingLayout) {
        this.dimmingLayout = dimmingLayout;
        if (dimmingLayout != null) {
            dimmingLayout.setVisibility(getVisibility());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (dimmingLayout != null) {
            dimmingLayout.setVisibility(visibility);
        }
    }
}
