/*
 * Lists videos and series with progress applied, and deletes a mixed selection. Up to two
 * requests, one for videos and one for series, run together in a TaskQueue. When the queue reports
 * back, full success completes the batch. Otherwise the selected items belonging to requests in
 * task state 1 are dropped from the list before the error is reported.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import app.dialog.TaskQueue;
import app.analytics.AnalyticsTracker;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Map;

import api.SeriesDeleteRequest;
import api.VideoDeleteRequest;

public class VideoSeriesAdapter extends BrowseSelectableAdapterBase {
    public VideoSeriesAdapter(ArrayList<?> contents, Context context, KKFragment fragment, String pageUrl, int showModalWhichVideoTypeModal, final SectionType sectionType, @Nullable final Map<? extends Integer, ? extends VideoProgress> videoProgressMap) {
        super(contents, context, fragment, pageUrl, showModalWhichVideoTypeModal, sectionType);
        updateVideoProgress(videoProgressMap);
    }

    @Override
    public void batchDelete() {
        super.batchDelete();
        final TaskQueue stateDeleteTask = new TaskQueue();
        final ArrayList<Integer> videoPosIds = new ArrayList<>();
        final ArrayList<Integer> seriesPosIds = new ArrayList<>();
        ArrayList<Object> itemList = new ArrayList<>();

        // Items that are neither Video nor Series send no delete request but still go into the
        // analytics list.
        for (int pos : getSelectedPosition()) {
            final Object object = getItem(pos);

            if (object instanceof Video) {
                videoPosIds.add((int) getItemId(pos));

            } else if (object instanceof Series) {
                seriesPosIds.add((int) getItemId(pos));
            }

            itemList.add(object);
        }

        AnalyticsTracker.trackAction((Activity) context,
                fragment,
                "click_item_delete_button",
                null,
                itemList,
                null
        );

        // A request is created only for a non-empty group, so a video-only selection sends just
        // the video request.
        if (!videoPosIds.isEmpty()) {
            final VideoDeleteRequest videoRequest = new VideoDeleteRequest(videoPosIds, false);
            activeAPIs.add(videoRequest);
            stateDeleteTask.addTask(videoRequest);
        }

        if (!seriesPosIds.isEmpty()) {
            final SeriesDeleteRequest seriesRequest = new SeriesDeleteRequest(seriesPosIds, false);
            activeAPIs.add(seriesRequest);
            stateDeleteTask.addTask(seriesRequest);
        }

        // The requests were also added to activeAPIs so that handleDeleteResult can look up each
        // one's state in this queue.
        stateDeleteTask.setCallback(() -> handleDeleteResult(stateDeleteTask));
        stateDeleteTask.startAll();
    }

    private void handleDeleteResult(final TaskQueue stateDeleteTask) {
        if (stateDeleteTask.isAllFinished()) {
            batchDeleteComplete();

        } else {
            // Iterates every request in activeAPIs and checks its state in this queue.
            for (BaseRequest api : activeAPIs) {
                if (stateDeleteTask.getTaskState(api) == 1) {
                    if (api instanceof VideoDeleteRequest) {
                        // Example: a video and a series are selected; if only the video request is
                        // in state 1, only the selected Video items are removed, and the error is
                        // still reported.
                        removeItemsOfType(Video.class);
                    }

                    if (api instanceof SeriesDeleteRequest) {
                        removeItemsOfType(Series.class);
                    }
                }
            }
            batchDeleteError();
        }
    }

    /**
     * Removes the selected items of the given class from contents, drops their positions from the
     * selection, then redraws the whole list; removeAll also drops any equal copies of those items
     * elsewhere in contents.
     */
    public final void removeItemsOfType(final Class<?> clazz) {
        ArrayList<Object> objectsToRemove = new ArrayList<>();
        ArrayList<Integer> positionsToRemove = new ArrayList<>();
        for (int position : getSelectedPosition()) {
            if (clazz.isInstance(getItem(position))) {
                objectsToRemove.add(getItem(position));
                positionsToRemove.add(position);
            }
        }
        contents.removeAll(objectsToRemove);
        getSelectedPosition().removeAll(positionsToRemove);
        notifyDataSetChanged();
    }
}
