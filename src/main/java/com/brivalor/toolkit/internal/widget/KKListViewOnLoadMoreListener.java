package com.brivalor.toolkit.internal.widget;

/**
 * Told when a scrolling list reaches its end and may load its next page.
 */
public interface KKListViewOnLoadMoreListener {
    void onLoadMore();
}
