/*
 * Names "notices" as the array key and builds an InboxMessage from each JSON object handed to
 * parseItem.
 */
package api;

import api.request.ContentListRequest;

import app.coldstart3.InboxMessage;

import org.json.JSONObject;

public class NoticesRequest extends ContentListRequest {

    public NoticesRequest(String apiPath) {
        super(apiPath);
    }

    @Override
    public Object parseItem(JSONObject object) {
        return new InboxMessage(object);
    }
    
    @Override
    public String getArrayKey() {
        return "notices";
    }
}
