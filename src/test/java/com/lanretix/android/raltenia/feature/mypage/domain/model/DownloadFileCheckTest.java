/*
 * Exercises Download.checkMediaFiles, which counts a download's segment files on disk in a
 * background task registered in Download.activeCheckTasks under the video id. The task reports a
 * percentage to a ProgressListener through the main looper. Each test builds an MpdParser manifest
 * by hand in a temporary folder, starts a check, waits on the task's future, and then idles the
 * main looper so the queued reports reach the listener. The first test overlaps two checks so that
 * the video segment appears after the first pass has counted. The second uses representations that
 * list no segments.
 */
package com.lanretix.android.raltenia.feature.mypage.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.stream.MpdParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The download's file check, which tells the download manager when all its segments are on disk. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileCheckTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * An inner Representation has to be created through its owning MpdParser, hence manifest.new.
     * Each track built here lists exactly one segment path.
     */
    private static MpdParser.Representation track(MpdParser manifest, File segment) {
        MpdParser.Representation track = manifest.new Representation();
        track.segmentUrls.add(segment.getPath());
        return track;
    }

    /**
     * A segment written after the running pass has counted, and checked before that pass has
     * reported, is counted by one more pass, so the check reaches 100%.
     */
    @Test
    public void aSegmentWrittenWhileAPassRunsIsCountedByTheNextPass() throws Exception {
        File audio = new File(folder.getRoot(), "audio_1.wav");
        File video = new File(folder.getRoot(), "video_1.pgm");
        // No manifest file is written at this path; the audio and video lists are filled directly
        // below.
        MpdParser manifest = new MpdParser(new File(folder.getRoot(), "manifest.mpd").getPath());
        manifest.getAudioList().add(track(manifest, audio));
        manifest.getVideoList().add(track(manifest, video));
        Download download = new Download();
        // The video id is the key into activeCheckTasks, which the test reads to wait on this
        // download's check.
        download.videoId = 2002;
        download.setManifest(manifest);
        List<Integer> heard = new ArrayList<>();
        Download.ProgressListener listener = new Download.ProgressListener() {
            @Override
            public void onPercentChanged(int percent) {
                heard.add(percent);
            }

            @Override
            public void onProgress(int finished, int total) {
            }
        };

        // Only the audio segment exists when the first pass runs, so that pass counts one file of
        // two.
        assertTrue(audio.createNewFile());
        download.checkMediaFiles(listener);
        Download.activeCheckTasks.get(2002).get();   // counted; its report waits on the main looper
        // The video segment appears after the first pass has counted but before its report is
        // delivered.
        assertTrue(video.createNewFile());
        download.checkMediaFiles(listener);
        // Idling delivers the report queued by the first pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The second wait and idle let the later pass finish counting both files and deliver its
        // report.
        Download.activeCheckTasks.get(2002).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Earlier reports are ignored; only the last percent heard must be 100.
        assertEquals(Integer.valueOf(100), heard.get(heard.size() - 1));
    }

    /** A download whose manifest names no segment yet reports 0%, rather than dividing by zero. */
    @Test
    public void aManifestWithoutSegmentsReportsNoProgress() throws Exception {
        MpdParser manifest = new MpdParser(new File(folder.getRoot(), "manifest.mpd").getPath());
        // Representations with no segment URLs make the total segment count zero.
        manifest.getAudioList().add(manifest.new Representation());
        manifest.getVideoList().add(manifest.new Representation());
        Download download = new Download();
        download.videoId = 2001;
        download.setManifest(manifest);
        List<Integer> heard = new ArrayList<>();
        Download.ProgressListener listener = new Download.ProgressListener() {
            @Override
            public void onPercentChanged(int percent) {
                heard.add(percent);
            }

            @Override
            public void onProgress(int finished, int total) {
            }
        };

        download.checkMediaFiles(listener);
        Download.activeCheckTasks.get(2001).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(0), heard.get(heard.size() - 1));
    }
}
