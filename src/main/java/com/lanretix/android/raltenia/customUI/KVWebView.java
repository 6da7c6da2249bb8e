/*
 * WebView subclass with an empty OnWebScrollListener interface; setOnScrollListener keeps nothing
 * it is given, and onScrollChanged only calls through to WebView.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class KVWebView extends WebView {
    public interface OnWebScrollListener {

    }

    public KVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnWebScrollListener listener) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
