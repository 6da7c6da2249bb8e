/*
 * Posts a playback token to a URL it is given and stores the raw response text in the file at
 * filePath instead of parsing it. It returns 0 after a successful write and -104 when an
 * IOException occurs while writing.
 */
package app.playback2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.raltenia.playback.Logger;

import org.json.JSONObject;

public class PlaylistFilePlayback extends PlaybackRequest {

    public String filePath;

    public PlaylistFilePlayback(String url, String token, String path, int type) {
        super(url);
        filePath = path;
        addBodyParam("playback_token", token);
    }

    @Override
    public int handleResponse(String response) {
        try {
            File file = new File(filePath);
            // Any earlier file is removed and missing parent directories are created, so each
            // response replaces the previous file.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();

            FileWriter fr = new FileWriter(filePath);
            // Closing the BufferedWriter in try-with-resources also closes the FileWriter it
            // wraps.
            try (BufferedWriter bf = new BufferedWriter(fr)) {
                bf.write(response);
            }

        } catch (IOException e) {
            Logger.log("Exception", "File write failed: " + e.toString());
            return -104;
        }
        return 0;
    }

    @Override
    public String getPath() {
        return "playlist_file";
    }

    @Override
    public int parseData(JSONObject data) {
        return 0;
    }
}
