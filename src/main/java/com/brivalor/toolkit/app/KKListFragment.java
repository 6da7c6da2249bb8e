package com.brivalor.toolkit.app;

import android.view.View;
import android.view.ViewGroup;

import com.brivalor.toolkit.widget.KKListView;

/**
 * A KKFragment built around one KKListView: initView finds it in the fragment's view.
 */
public class KKListFragment extends KKFragment {

    private KKListView kkListView;

    public KKListView getKKListView() {
        return kkListView;
    }

    /** Takes the first KKListView in view as this fragment's list. */
    public void initView(View view) {
        kkListView = findListView(view);
    }

    private static KKListView findListView(View view) {
        if (view instanceof KKListView) {
            return (KKListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                KKListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
