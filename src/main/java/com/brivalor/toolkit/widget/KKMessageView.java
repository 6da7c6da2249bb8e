package com.brivalor.toolkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The place a screen shows its empty or error message in; the screen hands in the view to show.
 */
public class KKMessageView extends FrameLayout {

    public KKMessageView(Context context) {
        super(context);
    }

    public KKMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows view, centred, in place of what the message view held. */
    public void setCustomView(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }
}
