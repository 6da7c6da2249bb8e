/*
 * Models one downloaded video and measures how much of it is on disk by counting its manifest's
 * segment files. A Download copies a Video's fields and holds the parsed MPD manifest. It runs a
 * background FileCheckTask that reports percent and counts to listeners. Tasks sit in a static map
 * keyed by videoId, so later callers join a running pass instead of starting a second one.
 * checkOfflineFile is the entry point, and it parses the manifest from the download directory
 * first if none is loaded.
 */
package com.lanretix.android.raltenia.feature.mypage.domain.model;

import android.os.AsyncTask;

import androidx.annotation.UiThread;

import com.brivalor.toolkit.KKService;
import com.brivalor.video.DownloadService;
import com.brivalor.video.KVAppBase;
import com.brivalor.video.library.objects.content.Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.cooperation.DownloadManager;
import app.stream.MpdParser;
import app.raltenia.playback.Logger;

import org.xmlpull.v1.XmlPullParserException;

public class Download extends Video {

    public static final String TAG = "Download";

    public interface ProgressListener {
        void onPercentChanged(int percent);
        void onProgress(int finished, int total);
    }

    /**
     * Counts existing segment files in the background and delivers the result on the main thread
     * through onPostExecute. Its listener methods are marked for the UI thread.
     */
    public class FileCheckTask extends AsyncTask<Object, Integer, Integer>{

        public ArrayList<ProgressListener> listeners = new ArrayList<>();
        public MpdParser.Representation audioTrack;
        public MpdParser.Representation videoTrack;
        public volatile boolean running = true;

        @Override
        public Integer doInBackground(Object... objects) {
            running = true;
            audioTrack = (MpdParser.Representation) objects[0];
            videoTrack = (MpdParser.Representation) objects[1];
            int audioSegmentCount = countExistingFiles(audioTrack);
            int videoSegmentCount = countExistingFiles(videoTrack);
            return audioSegmentCount + videoSegmentCount;
        }

        /**
         * Each segment URL is checked as a local file path, and an empty list counts as 0.
         */
        public final int countExistingFiles(MpdParser.Representation track) {
            int count = 0;
            if(track.segmentUrls.size() > 0) {
                for (String segment : track.segmentUrls) {
                    if (new File(segment).exists()) {
                        ++count;
                    }
                }
            }
            return count;
        }

        @Override
        public void onPostExecute(Integer integer) {
            running = false;
            // Listeners hear only when the count has changed since the last pass. Example: with 30
            // audio and 70 video segments and 25 files present, this calls onPercentChanged(25)
            // and onProgress(25, 100). Integer division rounds down, so 1 of 3 reports 33.
            if(downloadedCount != integer) {
                downloadedCount = integer;
                for (ProgressListener listener : listeners) {
                    listener.onPercentChanged(downloadedCount * 100 / (audioTrack.segmentUrls.size() + videoTrack.segmentUrls.size()));
                    listener.onProgress(downloadedCount, (audioTrack.segmentUrls.size() + videoTrack.segmentUrls.size()));
                }
            }
            // This flag is set when a listener joined the pass while it ran. The listeners are
            // copied into an array so that the follow-up task gets its own list.
            if(mediaChecked) {
                startFileCheck(listeners.toArray(new ProgressListener[listeners.size()]));
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Clearing running lets checkMediaFiles start a new task for this video instead of
            // attaching to a cancelled one.
            running = false;
        }

        @Override
        public void onCancelled(Integer integer) {
            super.onCancelled(integer);
            running = false;
        }

        @UiThread
        public void addListener(ProgressListener listener) {
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @UiThread
        public void clearListeners() {
            listeners.clear();
        }

        @UiThread
        public void removeNonProgressListeners() {
            Iterator<ProgressListener> it = listeners.iterator();
            while(it.hasNext()) {
                ProgressListener tmp = it.next();
                // Keeps only DownloadManager progress listeners.
                if(!(tmp instanceof DownloadManager.ProgressListener)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Shared by all Download objects and keyed by videoId. Starting a check replaces the previous
     * task for that video.
     */
    public static HashMap<Integer, FileCheckTask> activeCheckTasks = new HashMap<>();

    public MpdParser manifest;
    public int lastProgress = -1;
    public int retryCount = 0;
    public boolean mediaChecked = false;
    public int partIndex;
    public int partCount;
    public long bytesTotal = 0;
    /**
     * Files counted by the last completed pass. New listeners get this value at once, and
     * onPostExecute compares against it to suppress repeat notifications.
     */
    public int downloadedCount = 0;
    /**
     * Opening and ending times of the video, kept with the download; null when unknown.
     */
    public Long openingBeginTime;
    public Long openingEndTime;
    public Long endingBeginTime;

    /** The thumbnail shown in the download list: the video's normal-quality image. */
    public String getImageUrl() {
        return imageUrlHelper.getNormalQualityUrl();
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public Download() {
        super();
    }

    public Download(Video video, int partIndex, int partCount) {
        this(video);
        this.partIndex = partIndex;
        this.partCount = partCount;
    }

    public Download(Video video) {
        this.videoId = video.videoId;
        this.titleId = video.titleId;
        this.name = video.name;
        this.mpdPath = video.mpdPath;
        this.tagFlags = video.tagFlags;
        this.synopsis = video.synopsis;
        this.seriesIds = video.seriesIds;
        this.durationMs = video.durationMs;
        this.status = video.status;
        this.imageUrlHelper = video.imageUrlHelper;
        this.displayEpisodeName = video.displayEpisodeName;
        this.seriesName = video.seriesName;
        // Null positions become -1, so a Video with no watchPosition gives watchPosition -1 here.
        this.watchPosition = video.watchPosition == null ? -1: video.watchPosition;
        this.resumePosition = video.resumePosition == null ? -1: video.resumePosition;
        this.bookmarkPosition = video.bookmarkPosition == null ? -1: video.bookmarkPosition;
    }

    /**
     * Needs a loaded manifest with at least one audio and one video representation, and uses only
     * the first of each. The task is registered before it executes, so later checkMediaFiles calls
     * find it.
     */
    public final void startFileCheck(ProgressListener... listeners) {
        FileCheckTask task = new FileCheckTask();
        for (ProgressListener listener: listeners
             ) {
            task.addListener(listener);
        }
        activeCheckTasks.put(videoId, task);
        task.execute(manifest.getAudioList().get(0),manifest.getVideoList().get(0));
        mediaChecked = false;
    }

    public final void checkMediaFiles(ProgressListener listener){
        // With no audio or no video representation there is nothing to count, so zero progress is
        // reported.
        if(manifest.getAudioList().isEmpty() || manifest.getVideoList().isEmpty()) {
            reportNoFiles(listener);
            return;
        }
        if(listener != null) { //listener could be null
            int total;
            total = manifest.getAudioList().get(0).segmentUrls.size() + manifest.getVideoList().get(0).segmentUrls.size();
            // The cached count is reported before any file is checked. A total of 0 reports 0%
            // instead of dividing by zero.
            listener.onPercentChanged(total == 0 ? 0 : downloadedCount * 100 / total);
            listener.onProgress(downloadedCount, total);

            FileCheckTask task = activeCheckTasks.get(videoId);
            // A task that is no longer running is cancelled and replaced by a new pass for this
            // listener only. Earlier listeners are not carried over.
            if(task == null || !task.running) {
                if(task != null) {
                    task.cancel(true);
                }
                startFileCheck(listener);
            }else {
                task.addListener(listener);

                // The running pass may miss the segments that finished while it ran, so
                // onPostExecute is asked to run another.
                mediaChecked = true;
            }
        }else {
            Logger.log(TAG, "conductMediaFileCheck listener is null");
        }
    }

    public final void reportNoFiles(ProgressListener listener) {
        if(listener != null) {
            listener.onPercentChanged(0);
            // Reports zero of one. This is the same signal used for a missing manifest, an
            // unreadable file or a stopped service.
            listener.onProgress(0, 1);
        }
    }

    public void checkOfflineFile(ProgressListener listener){
        if(manifest != null){
            checkMediaFiles(listener);
        }else{
            if(KKService.isRunning()) {
                String path = DownloadService.getDownloadManager().getDownloadDirectory(this);
                // The manifest file name is the part of mpdPath after its last slash, appended
                // directly to the directory string. For mpdPath a/b/video.mpd, that gives the
                // directory followed by video.mpd.
                path += mpdPath.substring(mpdPath.lastIndexOf("/") + 1);
                fllcheck2:
                {
                    if (new File(path).exists()) {
                        // 檔案存在時

                        try {
                            new MpdParser(path).parseAsync(KVAppBase.getAppContext(), new MpdParser.ParseCallback() {
                                @Override
                                public void onParsed(MpdParser file, boolean isSuccessful) {
                                    if (isSuccessful) {
                                        // Storing the manifest first means later calls take the
                                        // manifest branch and skip parsing.
                                        setManifest(file);
                                        checkMediaFiles(listener);
                                    } else {
                                        reportNoFiles(listener);
                                    }
                                }
                            });
                        } catch (IOException | XmlPullParserException e) {
                            e.printStackTrace();
                            reportNoFiles(listener);
                        }
                        // Leaving the block skips the no-file report below, because the parse
                        // callback or the catch answers the listener.
                        break fllcheck2;
                    }
                    reportNoFiles(listener);

                }
            }else {
                reportNoFiles(listener);
            }
        }
    }

    public void cancelCheck(){
        FileCheckTask task = activeCheckTasks.get(videoId);
        if(task != null) {
            // Only the listeners are dropped. The task keeps running, and its result reaches no
            // listener.
            task.clearListeners();
        }
    }

    public void pruneListeners() {
        FileCheckTask task = activeCheckTasks.get(videoId);
        if(task != null) {
            task.removeNonProgressListeners();
        }
    }

    public void setManifest(MpdParser manifest) {
        this.manifest = manifest;
    }

    public void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }
}
