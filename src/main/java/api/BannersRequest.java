/*
 * Names "banners" as the array key and turns each JSON object handed to parseItem into a
 * ContentItem built from that whole object.
 */
package api;

import api.request.ContentListRequest;

import app.coldstart3.ContentItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BannersRequest extends ContentListRequest {
    public BannersRequest(String apiPath) {
        super(apiPath);
    }

    @Override
    public Object parseItem(JSONObject object) throws JSONException {
        return new ContentItem(object);
    }
    
    @Override
    public String getArrayKey() {
        return "banners";
    }
}
