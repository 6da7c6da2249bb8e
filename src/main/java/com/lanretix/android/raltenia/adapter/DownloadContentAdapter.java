/*
 * Lists the download manager's downloads as browse rows with name, size and progress, and lets the
 * user select rows in edit mode and delete them. A listener registered at construction calls
 * notifyDataSetChanged on start, update, add and queue events, so rows rebind as downloads move
 * on. Each bind of a row that is not yet downloaded hands a progress listener to its Download
 * through checkOfflineFile, which then rewrites the size label and, for the manager's current
 * download, the progress bar. unregisterDownloadListener detaches that listener from the manager.
 */
package com.lanretix.android.raltenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.adapter.browsedContent.BrowseContentAdapterBase;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;
import com.brivalor.toolkit.app.KKFragment;

import app.analytics.AnalyticsTracker;

import app.util.DeviceUtils;

import java.util.ArrayList;

import app.content2.BitmapUtils;
import app.cooperation.DownloadManager;
import clicklisteners.VideoClickListener;

public class DownloadContentAdapter extends BrowseContentAdapterBase {
    public DownloadManager downloadManager;
    /**
     * Own selection helper, used for edit-mode click listeners, options-menu refresh and
     * setMainContent.
     */
    public SelectionDelegate delegate;

    public DownloadContentAdapter(Context context, KKFragment fragment, DownloadManager downloadManager) {
        // The manager's download list becomes the adapter's contents, so rows and positions follow
        // that list; contentTitle is left empty.
        super(downloadManager.getDownloads(), context, fragment, "");
        this.downloadManager = downloadManager;
        this.delegate = new SelectionDelegate(this);
        // downloadListener is already set here, because Java runs field initializers after super()
        // returns and before the rest of the constructor body.
        registerDownloadListener();
    }

    @Override
    public int getMetadataResId() {
        return R.layout.view_download_metadata;
    }

    @Override
    public void batchDelete() {
        // A first pass turns every selected position into a video id and an item before any
        // manager call runs, so all positions are read against the same list.
        ArrayList<Integer> argDeleteList = new ArrayList<>();
        ArrayList<Object> deleteList = new ArrayList<>();

        for (Integer position : this.getSelectedPosition()) {
            argDeleteList.add((int) this.getItemId(position));
            deleteList.add(this.getItem(position));
        }

        AnalyticsTracker.trackAction((Activity)context, fragment, "click_item_delete_button", null, deleteList, null);

        for (Integer id : argDeleteList) {
            // Finished files are removed, while downloads that are not finished yet are cancelled
            // instead.
            if (downloadManager.isDownloaded(id)) {
                downloadManager.removeDownloadById(id);
            } else {
                downloadManager.cancelDownloadWithCallback(id);
            }
        }

        // Unlike the base batchDelete, no progress dialog is shown; the runnable from
        // setDelegateDeleteCompleteRunnable must have been set, or this call throws a
        // NullPointerException.
        this.notifyDataSetChanged();
        delegateDeleteCompleteRunnable.run();
    }

    @Override
    public void setMetadata(View metadataView, int position) {
        final Download download = (Download) this.getItem(position);
        TextView title = metadataView.findViewById(R.id.label_video_name);
        final TextView size = metadataView.findViewById(R.id.label_download_size);
        final ProgressBar progressBar = metadataView.findViewById(R.id.download_progress_bar);

        title.setText(download.name);
        ImageView downloadIcon = metadataView.findViewById(R.id.view_download);
        // Only the manager's current download shows a progress bar; the comparison reads videoId
        // from getCurrentDownload, so that call must return a Download.
        if (download.videoId != downloadManager.getCurrentDownload().videoId) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Called before any new progress listener is attached, so every rebind of the row starts
        // from the Download's pruned listener set.
        download.pruneListeners();
        if (downloadManager.isDownloaded(download.videoId)) {
            // Finished downloads show only the total size; bindCompletedProgress hides the bar
            // even when this is the current download.
            bindCompletedProgress(download, size, progressBar);
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            // A recycled label keeps its earlier text, so the loading placeholder is written only
            // into an empty label, until a percent change replaces it.
            if (TextUtils.isEmpty(size.getText()))
                size.setText(context.getString(R.string.content_detail_load_data));

            bindDownloadingProgress(download, size, progressBar);
            downloadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMainContent(BrowseContentAdapterBase.ContentViewHolder holder, int position) {
        Download download = (Download) this.getItem(position);
        BitmapUtils.loadImageInto(download.getImageUrl(),
                R.drawable.background_unavailable,
                holder.thumbnail);
        delegate.bindSelectionState(holder, position);
    }

    @Override
    public void setSelected(Integer position) {
        super.setSelected(position);
        delegate.refreshOptionsMenu(position);
    }

    @Override
    public long getItemId(int position) {
        // Download rows use their videoId as the item id, which batchDelete casts back to int; any
        // other item, such as the loading-row Object, falls back to the position.
        if (this.getItem(position) instanceof Download) {
            return ((Download) this.getItem(position)).videoId;
        }
        return super.getItemId(position);
    }

    @Override
    public View.OnClickListener getOnClickListener(int position) {
        // In edit mode the delegate's listener toggles selection; otherwise it returns null and
        // the click is tracked, then the video is opened with -1 as the third argument.
        View.OnClickListener listener = delegate.createClickListener(position);
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.trackAction((Activity) context,
                            fragment,
                            "click_item",
                            null,
                            getItem(position),
                            null);
                    (new VideoClickListener(context, getItem(position), -1)).onClick(view);
                }
            };
        }
        return listener;
    }

    public void registerDownloadListener() {
        downloadManager.addListener(downloadListener);

    }

    public void unregisterDownloadListener() {
        downloadManager.removeListener(downloadListener);
    }


    /**
     * Epoch milliseconds of the last refresh caused by onDownloadStarted; no other callback reads
     * or writes it.
     */
    public long lastRefreshTime = 0;
    public DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadStarted(Download download) {
            // Start events refresh at most once per 300 ms: with the last refresh at 1000 ms, an
            // event at 1200 ms is skipped (200 is not above 300) and one at 1301 ms refreshes.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefreshTime > 300) {
                lastRefreshTime = currentTime;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onDownloadUpdated(Download download) {
            // Progress updates refresh on every event, with no throttling.
            notifyDataSetChanged();
        }

        @Override
        public void onDownloadAdded(Download download) {
            notifyDataSetChanged();
        }

        @Override
        public void onDownloadQueued(Download download) {
            notifyDataSetChanged();
        }

        // Deletion, completion, stop, error and list-change events leave the list as it is.
        @Override
        public void onDownloadDeleted(Download download) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onListChanged() {

        }
    };

    /**
     * Shows the total size formatted by DeviceUtils.formatMegabits and hides the bar.
     */
    public final void bindCompletedProgress(Download download, TextView sizeView, ProgressBar progressBar) {
        sizeView.setText(DeviceUtils.formatMegabits(download.getBytesTotal()));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The anonymous listener keeps this row's size label and bar and writes to them on each
     * percent change; byte-level progress is ignored.
     */
    public final void bindDownloadingProgress(final Download download, final TextView sizeView, final ProgressBar progressBar) {
        download.checkOfflineFile(new Download.ProgressListener() {
            @Override
            public void onProgress(int downloadKB, int totalKB) {
                // do nothing
            }

            @Override
            public void onPercentChanged(int percent) {
                // The bar moves only while this download is the manager's current one, the same
                // rule setMetadata uses for its visibility.
                if (downloadManager.getCurrentDownload().videoId == download.videoId) {
                    progressBar.setProgress(percent);
                }

                // Downloaded bytes are estimated from the percent in float arithmetic: 200,000,000
                // total bytes at 25 percent gives 50,000,000, and the label shows that value and
                // the total, each formatted, joined by a slash.
                String progressSize = DeviceUtils.formatMegabits(download.getBytesTotal() * percent / 100.0f);
                String downloadSize = DeviceUtils.formatMegabits(download.getBytesTotal());
                String progressText = progressSize + '/' + downloadSize;
                sizeView.setText(progressText);
            }
        });
    }
}
