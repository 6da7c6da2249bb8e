/*
 * Adds playback history to a video: played_at and seek_from, given in seconds, become milliseconds
 * (12.5 becomes 12500), and the seek point becomes the resume offset.
 */
package com.brivalor.video.library.objects.content;

import org.json.JSONObject;

import app.util.JsonUtils;

public class History extends Video {
    public long playedAt = -1;
    public long seekFrom = -1;

    public History(JSONObject data) {
        super(data);

        playedAt = (long) (JsonUtils.getDouble(data, "played_at") * 1000);
        seekFrom = (long) (JsonUtils.getDouble(data, "seek_from") * 1000);

        status.seekOffset = seekFrom;
    }

    public History() {
        super();
    }
}
