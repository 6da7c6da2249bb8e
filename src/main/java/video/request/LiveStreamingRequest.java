/*
 * Fetches one live streaming by id and parses the response into a LiveVideo.
 */
package video.request;

import com.brivalor.video.library.objects.content.LiveVideo;
import com.brivalor.video.library.objects.content.Video;

import org.json.JSONObject;

import api.request.AuthenticatedRequest;

public class LiveStreamingRequest extends AuthenticatedRequest implements CancellableTask {

	public LiveVideo liveVideo;

	public LiveStreamingRequest(String url, int liveStreamingId) {
		super();
		// url must end with a separator, since the path is appended to it directly.
		setUrl(url + "live_streamings/" + liveStreamingId);
	}

	@Override
	public int parseData(JSONObject data) {
		liveVideo = new LiveVideo(data);
		return 0;
	}

	/**
	 * videoId is ignored; the result is null until parseData has run.
	 */
	public Video getVideo(int videoId) {
		return liveVideo;
	}
}
