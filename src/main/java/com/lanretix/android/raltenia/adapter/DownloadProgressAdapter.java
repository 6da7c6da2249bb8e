/*
 * Download list adapter that also takes a map of per-video progress, keyed by video id, when it is
 * built.
 */
package com.lanretix.android.raltenia.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.brivalor.toolkit.app.KKFragment;

import java.util.Map;

import app.cooperation.DownloadManager;

public class DownloadProgressAdapter extends DownloadContentAdapter {

    public DownloadProgressAdapter(
            Context context,
            KKFragment fragment,
            DownloadManager downloadManager,
            @Nullable Map<? extends Integer, ? extends VideoProgress> videoProgressMap) {
        super(context, fragment, downloadManager);
        // Copies the map, or an empty one for null, into videoProgressMap and calls
        // notifyDataSetChanged.
        updateVideoProgress(videoProgressMap);
    }
}
