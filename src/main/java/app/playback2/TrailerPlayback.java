/*
 * Stream request for a video's trailer that reads its streams from the trailer object. Its URL is
 * baseUrl + videos/<id>/trailer_play_url, so id 42 gives videos/42/trailer_play_url.
 */
package app.playback2;

public class TrailerPlayback extends StreamRequest {
    public String thumbnailUrl = "";
    public String posterUrl = "";
    public String subtitleUrl = "";
    public String description = "";

    public TrailerPlayback(String baseUrl, int videoId) {
        super(buildTrailerUrl(baseUrl, String.valueOf(videoId)));
    }

    @Override
    public String getVideoType() {
        return "trailer";
    }

    @Override
    public String getPath() {
        // The full URL is passed through the String constructor, which does not call getPath.
        return null;
    }

    public static String buildTrailerUrl(final String baseUrl, final String videoId) {
        return baseUrl + "videos/" + videoId + "/trailer_play_url";
    }
}
