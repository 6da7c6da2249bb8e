/*
 * Playback request that reads stream URLs from the JSON object named by getVideoType(). It stores
 * the mpd, android_mpd, m3u8 and ismc entries in the streams map and parses thumbnail_sprite into
 * a ThumbnailSprite that getThumbnailSprite reads from.
 */
package app.playback2;

import androidx.annotation.Nullable;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import video.thumbnail.ThumbnailSprite;

public abstract class StreamRequest extends PlaybackRequest {

    /**
     * After parseData this holds all four format keys; the getters read the mpd and android_mpd
     * entries.
     */
    public Map<String, String> streams = new HashMap<>();

    public ThumbnailSprite thumbnailSprite = new ThumbnailSprite();

    public StreamRequest(String url) {
        super(url);
    }

    /**
     * Leaves URL building to the PlaybackRequest no-arg constructor, which uses getPath().
     */
    public StreamRequest() {

    }

    @Override
    public int parseData(final JSONObject data) {
        final JSONObject sources = data.optJSONObject(getVideoType());
        streams.put("mpd", JsonUtils.getString(sources, "mpd"));
        streams.put("android_mpd", JsonUtils.getString(sources, "android_mpd"));
        streams.put("m3u8", JsonUtils.getString(sources, "m3u8"));
        streams.put("ismc", JsonUtils.getString(sources, "ismc"));

        thumbnailSprite.parseSpriteJson(data.optJSONObject("thumbnail_sprite"));

        return 0;
    }

    public abstract String getVideoType();

    public String getMpdUrl() {
        return streams.get("mpd");
    }

    @Nullable
    public String getThumbnailSprite() {
        return thumbnailSprite.getUrl();
    }
    public String getAndroidMpdUrl() {
        return streams.get("android_mpd");
    }
}
