/*
 * Immutable holder for the fields of a playback request. The constructor stores its nine arguments
 * exactly as given, with no validation or null checks.
 */
package app.model;

import app.login.LoginManager;

public class PlaybackRequest {
    public final String title;
    public final String url;
    public final String token;
    public final String userId;
    public final LoginManager source;
    public final String quality;
    public final String language;
    public final String subtitle;
    public final int duration;

    /**
     * Four String parameters come first in a row, so swapping title, url, token or userId still
     * compiles. Keep the argument order matching the fields.
     */
    public PlaybackRequest(String title, String url, String token, String userId, LoginManager source, String quality, String language, String subtitle, int duration) {
        this.title = title;
        this.url = url;
        this.token = token;
        this.userId = userId;
        this.source = source;
        this.quality = quality;
        this.language = language;
        this.subtitle = subtitle;
        this.duration = duration;
    }
}
