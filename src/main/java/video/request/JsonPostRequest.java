/*
 * Base for list requests sent as POST with a JSON Content-Type header.
 */
package video.request;

import api.request.ContentListRequest;

import app.net.HttpMethod;

public abstract class JsonPostRequest extends ContentListRequest {

	public JsonPostRequest() {
		super();
		setMethod(HttpMethod.POST);
		addHeader("Content-Type", "application/json");
	}
}
