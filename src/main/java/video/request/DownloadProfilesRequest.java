/*
 * Requests the download profiles of one video. Each entry of the response's profiles array becomes
 * a Profile tagged with the requested streaming protocol.
 */
package video.request;

import com.brivalor.video.library.objects.content.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import api.request.AuthenticatedRequest;

import app.net.ApiUrls;

public class DownloadProfilesRequest extends AuthenticatedRequest {

	public int streamingProtocol = -1;
	public ArrayList<Profile> profiles = new ArrayList<>();

	public DownloadProfilesRequest(int videoId, int streamingProtocolId) {
		super();
		streamingProtocol = streamingProtocolId;
		setUrl(ApiUrls.getBaseUrl() + "videos/" + videoId + "/download_profiles");
		// -1 means no protocol, and the streaming_protocol body parameter is then left out.
		if (streamingProtocolId != -1) {
			addBodyParam("streaming_protocol", Profile.getFormatName(streamingProtocolId));
		}
	}

	@Override
	public int parseData(JSONObject data) {
		JSONArray profiles = data.optJSONArray("profiles");
		if (profiles != null) {
			// Appends without clearing, so a second parse keeps the earlier results too; a missing
			// array adds nothing.
			for (int i = 0; i < profiles.length(); i++) {
				this.profiles.add(new Profile(profiles.optJSONObject(i), streamingProtocol));
			}
		}
		return 0;
	}

	public ArrayList<Profile> getProfiles() {
		return profiles;
	}
}
