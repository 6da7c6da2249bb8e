/*
 * The no-arg constructor sets the URL to the static playback base plus playback/ plus the
 * subclass's getPath(). The String constructor uses the given URL unchanged and never calls
 * getPath.
 */
package app.playback2;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;

/**
 * The base class which contains the base URL for Playback APIs.
 */
abstract public class PlaybackRequest extends AuthenticatedRequest {

    public static final String baseUrl = ApiUrls.getPlaybackUrl();

    public PlaybackRequest() {
        setUrl(buildPlaybackUrl(getPath()));
    }

    public PlaybackRequest(String url) {
        setUrl(url);
    }

    abstract public String getPath();

    public static String buildPlaybackUrl(final String path) {
        return joinPlaybackUrl(baseUrl, path);
    }

    public static String joinPlaybackUrl(final String baseUrl, final String path) {
        return baseUrl + "playback/" + path;
    }


}
