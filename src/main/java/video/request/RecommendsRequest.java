/*
 * Reads the recommends object and keeps its next value, then lets ItemsRequest parse that inner
 * object in place of the whole response.
 */
package video.request;

import org.json.JSONException;
import org.json.JSONObject;

import api.request.ItemsRequest;

import app.util.JsonUtils;

public class RecommendsRequest extends ItemsRequest {

	public String next = "";

	public RecommendsRequest(String source) {
		super(source);
	}

	@Override
	public int parseData(JSONObject data) throws JSONException {
		JSONObject recommends = data.optJSONObject("recommends");
		next = JsonUtils.getString(recommends, "next");
		return super.parseData(recommends);
	}

	public String getNext() {
		return next;
	}
}
