/*
 * Wraps an inbox JSON record, keeping the same JSONObject reference, its id and message, and
 * content parsed by ContentListRequest.
 */
package app.coldstart3;

import api.request.ContentListRequest;

import org.json.JSONObject;

import app.util.JsonUtils;

public class InboxMessage {
    public int id;
    public String message = "";
    public Object content; // Video or WebLink

    public JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    public InboxMessage(JSONObject jsonObject) {
        // The json given by the caller is stored as is, so later changes to that object show
        // through getJson.
        json = jsonObject;
        id = jsonObject.optInt("id");
        message = JsonUtils.getString(jsonObject, "message");
        content = ContentListRequest.parseContent(jsonObject);
    }
}
