/*
 * Saves events as JSON files in a directory and lists them later. writeEventFile counts the files
 * already named with the event's tracked-at prefix, takes the next sequence number, builds the
 * file name and hands the event's JSON and the file to z_2.a. listEventFiles returns the matching
 * files for a caller to read, and both methods are synchronized on the class.
 */
package app.analytics.event;

import io.repro.android.m_2;
import io.repro.android.z_2;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class EventFileUtil {

    public static synchronized void writeEventFile(ReproEventData event, final File parentDir) {
        if (event == null) {
            m_2.c("EventFileUtil: The event must not be null.");
            return;
        }

        if (parentDir == null || !parentDir.exists()) {
            m_2.c("EventFileUtil: The destination directory for the event file does not exist or null.");
            return;
        }

        // Numbers run from 1 to 999 per tracked-at prefix; with 999 files already present, the
        // event is not written.
        int eventNumber = countEventFiles(event, parentDir) + 1;
        if (eventNumber > 999) {
            m_2.c("EventFileUtil: Reached maximum number of files.");
            return;
        }

        // Three-digit padding, e.g. 7 becomes 007, gives names like event_<prefix>_007.json.
        String zeroPaddedEventNumber = String.format(Locale.US, "%03d", eventNumber);
        String filename = String.format(Locale.US, "event_%s_%s.json", z_2.a(event.getTrackedAt()), zeroPaddedEventNumber);
        JSONObject jsonEvent = event.toJson();
        File file = new File(parentDir, filename);
        try {
            z_2.a(jsonEvent, file, true);
        } catch (IOException e) {
            m_2.c("EventFileUtil: Failed to write an event file.", e);
        }
    }

    public static synchronized File[] listEventFiles(final File parentDir) {
        // A null or missing directory yields null rather than an empty array, so callers must
        // check for null.
        if (parentDir == null || !parentDir.exists()) {
            m_2.c("EventFileUtil: The specified directory is null or non-existent.");
            return null;
        }

        return parentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.canWrite() && file.getName().startsWith("event_");
            }
        });
    }

    public static int countEventFiles(final ReproEventData event, final File parentDir) {
        String[] list = parentDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith("event_" + z_2.a(event.getTrackedAt()) + "_");
            }
        });
        // File.list gives null when the path is not a readable directory, and that case counts as
        // zero files.
        return list != null ? list.length : 0;
    }
}
