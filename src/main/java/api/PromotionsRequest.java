/*
 * Builds a WebLink from each entry in the "promotions" array.
 */
package api;

import api.request.ContentListRequest;

import app.coldstart3.WebLink;
import app.util.JsonUtils;

import org.json.JSONObject;

public class PromotionsRequest extends ContentListRequest {
    public PromotionsRequest(String apiPath) {
        super(apiPath);
    }

    @Override
    public Object parseItem(JSONObject object) {
        WebLink webLink = new WebLink(object);
        // Entries with no usable title take their "message" value as the title instead.
        if (webLink.title.isEmpty()){
            webLink.title = JsonUtils.getString(object, "message");
        }
        return webLink;
    }

    @Override
    public String getArrayKey() {
        return "promotions";
    }
}
