/*
 * Deletes the selected videos with a single VideoIdsDeleteRequest built from their item ids, after
 * reporting the selected items to analytics. On success the ids are also removed from the data
 * repository, then the base adapter's completion handling runs. Any status callback is treated as
 * a failure.
 */
package com.lanretix.android.raltenia.adapter.browsedContent;

import android.app.Activity;
import android.content.Context;

import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType;
import com.brivalor.toolkit.app.KKFragment;
import com.brivalor.video.AppServiceLocator;

import app.analytics.AnalyticsTracker;
import api.VideoIdsDeleteRequest;
import app.net.BaseRequest;

import java.util.ArrayList;

public class VideoDeleteAdapter extends BrowseSelectableAdapterBase {

    public VideoDeleteAdapter(ArrayList<?> contents, Context context, KKFragment fragment, int showModalWhichVideoTypeModal, SectionType sectionType) {
        super(contents, context, fragment, "", showModalWhichVideoTypeModal, sectionType);
    }

    /**
     * Static bridge that lets the anonymous listener call batchDeleteError on the outer adapter.
     */
    public static void reportDeleteError(VideoDeleteAdapter adapter) {
        adapter.batchDeleteError();
    }

    @Override
    public void batchDelete() {
        super.batchDelete();
        final ArrayList<Integer> videoPosIds = new ArrayList<>();
        ArrayList<Object> itemList = new ArrayList<>();

        for (int pos : getSelectedPosition()) {
            // getItemId returns a long that is narrowed to int here, so ids must fit in an int.
            videoPosIds.add((int) getItemId(pos));
            Object object = getItem(pos);
            itemList.add(object);
        }

        AnalyticsTracker.trackAction((Activity)context,
                fragment,
                "click_item_delete_button",
                null,
                itemList,
                null
        );

        VideoIdsDeleteRequest posRequest = new VideoIdsDeleteRequest(videoPosIds);
        activeAPIs.add(posRequest);
        posRequest.setListener(new BaseRequest.Listener() {
            @Override
            public void onCompleted() {
                // Deleted ids are also removed from the data repository's video progress before the
                // adapter is told the deletion completed.
                AppServiceLocator.getDataRepository().removeVideos(videoPosIds);
                batchDeleteComplete();
            }

            @Override
            public void onStatus(final int status) {
                // Every status callback goes to batchDeleteError, whatever the status value.
                reportDeleteError(VideoDeleteAdapter.this);
            }
        });
        posRequest.start();
    }
}
