/*
 * Defines what browse screens call on a selectable list adapter: selection and batch delete, edit
 * mode, paging, video progress and data-change notification. notifyDataSetChanged,
 * notifyDataSetInvalidated and getCount match BaseAdapter's methods, so a BaseAdapter subclass
 * meets them without extra code, and getAdapter returns the adapter to attach to the list.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.content.res.Configuration;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;

import java.util.ArrayList;
import java.util.Map;

public interface BrowseAdapterContract {

    default boolean shouldShowOnlyOneColumnListOnTablet() {
        return false;
    }

    /**
     * The default ignores progress data; BrowseContentAdapterBase stores it.
     */
    default void updateVideoProgress(@Nullable Map<? extends Integer, ? extends VideoProgress> map) {}

    void batchDelete();

    int getSelectedCount();

    ArrayList<Integer> getSelectedPosition();

    void enableEditMode(boolean enableEditMode);

    void notifyDataSetChanged();

    void notifyDataSetInvalidated();

    void setCanLoadMore(boolean canLoadMore);

    int getCount();

    void setDelegateDeleteCompleteRunnable(Runnable r);

    void setSelected(Integer position);

    BaseAdapter getAdapter();

    default void updateWhenConfigChange(@NonNull Configuration newConfig) {}
}
