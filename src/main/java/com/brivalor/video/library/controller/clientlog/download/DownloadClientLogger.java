/*
 * Converts download manager events into download log records through the inherited writeRecord.
 * Each event first asks the download for its offline file progress, then writes a record whose
 * position is estimated from the completion percent. Before each write, onBeforeWrite loads or
 * creates a per-video session (id and sequence number) from download preferences and saves it
 * back, and the id and payload methods read that session. Only end records request an upload, and
 * registerListener must be called before any events reach the logger.
 */
package com.brivalor.video.library.controller.clientlog.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download;

import app.cooperation.DownloadManager;

import java.util.UUID;

import com.google.gson.annotations.SerializedName;

import playlog.core.PlayLogWriter;

import app.di2.AppService;

import app.util.UserAgentUtils;

public class DownloadClientLogger extends PlayLogWriter<DownloadLogEvent> {

    /**
     * Per-video session stored as JSON in download preferences, keyed by the video id string.
     */
    public static class SessionState {
        @SerializedName("sessionId")
        protected String sessionId;

        @SerializedName("sequenceNum")
        protected int sequenceNum;

        /**
         * Ignores this instance and returns a new object parsed from the JSON.
         */
        public SessionState fromJson(String json) {
            return new Gson().fromJson(json, SessionState.class);
        }

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Set by onBeforeWrite to the session of the video being written; null before the first write.
     */
    public DownloadClientLogger.SessionState session;

    public DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStop() {

        }

        @Override
        public void onListChanged() {

        }

        @Override
        public void onDownloadAdded(final Download download) {
            download.checkOfflineFile(new Download.ProgressListener() {
                @Override
                public void onProgress(int bytesDownloaded, int bytesTotal) {
                }

                @Override
                public void onPercentChanged(int percent) {
                    // Multiplying before dividing keeps the estimate exact to the byte: 2,000,000
                    // total bytes at 25 percent gives 500,000. A percent of 0 marks a begin, any
                    // other value a resume.
                    long bytesDownloaded = download.getBytesTotal() * percent / 100L;
                    writeRecord(new DownloadLogEvent(bytesDownloaded, download.videoId, percent == 0 ? DownloadLogEvent.ActionType.actionBegin : DownloadLogEvent.ActionType.actionResume, "", download.partIndex, download.partCount));
                }
            });
        }

        @Override
        public void onDownloadQueued(final Download download) {
            download.checkOfflineFile(new Download.ProgressListener() {
                @Override
                public void onProgress(int bytesDownloaded, int bytesTotal) {
                }

                @Override
                public void onPercentChanged(int percent) {
                    long bytesDownloaded = download.getBytesTotal() * percent / 100L;
                    // A queued download is logged as a pause, with the same position estimate as
                    // an added one.
                    writeRecord(new DownloadLogEvent(bytesDownloaded, download.videoId, DownloadLogEvent.ActionType.actionPause, "", download.partIndex, download.partCount));
                }
            });
        }

        @Override
        public void onDownloadStarted(Download download) {

        }

        @Override
        public void onDownloadUpdated(Download download) {
            // Updates and deletions both go through logDownloadEnd, so either may log an end
            // record.
            handleDownloadChange(DownloadClientLogger.this, download);
        }

        @Override
        public void onDownloadDeleted(Download download) {
            handleDownloadChange(DownloadClientLogger.this, download);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onCompleted() {

        }
    };

    public static void handleDownloadChange(DownloadClientLogger logger, Download download) {
        logger.logDownloadEnd(download);
    }

    public DownloadClientLogger(Context context, PlayLogWriter.LogListener listener) {
        super(context, listener);
    }


    @Override
    public String getSessionId() {
        // Without a loaded session, each call returns a fresh random id, so repeated calls differ.
        if (session != null && session.sessionId != null) {
            return session.sessionId;
        }
        return UUID.randomUUID().toString();
    }

    @Override
    public String nextSequenceNumber() {
        // Reads the sequence number onBeforeWrite last stored; session must already be set.
        return String.valueOf(session.sequenceNum);
    }

    @Override
    public boolean isUploadRequired(@NonNull DownloadLogEvent event) {
        return event.action.equals(DownloadLogEvent.ActionType.actionEnd);
    }

    @Override
    public void onBeforeWrite(DownloadLogEvent event) {
        // The video id string keys the stored session; an empty result means no session has been
        // stored for that video yet.
        String sessionJson = AppService.components.downloadPrefs.getVideoData(event.videoId);
        if (sessionJson.isEmpty()) {
            session = new SessionState();
            session.sequenceNum = 1;
            session.sessionId = UUID.randomUUID().toString();
        } else {
            session = new SessionState().fromJson(sessionJson);
            // The stored counter goes up by one per record, so a saved value of 3 is written back
            // as 4.
            session.sequenceNum = ++session.sequenceNum;
        }
        // Saving on every write keeps the session id stable and the sequence increasing across
        // records for the same video.
        AppService.components.downloadPrefs.setVideoData(event.videoId, session.toJson());
    }

    @Override
    public String appendPayload(@NonNull DownloadLogEvent event, @NonNull StringBuilder builder) {
        // Fields are appended in a fixed order: network type, user agent, session id, position,
        // video id, action, detail, part index, part count.
        builder.append(indentField(getNetworkType()));
        builder.append(indentField(UserAgentUtils.getUserAgent()));
        builder.append(indentField(getSessionId()));
        builder.append(indentField(event.position));
        builder.append(indentField(event.videoId));
        builder.append(indentField(event.action));
        builder.append(indentField(event.detail));
        builder.append(indentField(event.startOffset));
        builder.append(indentField(event.endOffset));
        return builder.toString();
    }

    public final void logDownloadEnd(Download download) {
        download.checkOfflineFile(new Download.ProgressListener() {
            @Override
            public void onProgress(int bytesDownloaded, int bytesTotal) {
            }

            @Override
            public void onPercentChanged(int percent) {
                // An end record is written only when download preferences already hold a session
                // for this video.
                if (!AppService.components.downloadPrefs.getVideoData(String.valueOf(download.videoId)).isEmpty()) {
                    long bytesDownloaded = download.getBytesTotal() * percent / 100L;
                    writeRecord(new DownloadLogEvent(bytesDownloaded, download.videoId, DownloadLogEvent.ActionType.actionEnd, "", download.partIndex, download.partCount));
                }
            }
        });
    }

    public void registerListener(DownloadManager manager) {
        manager.addListener(downloadListener);
    }
}
