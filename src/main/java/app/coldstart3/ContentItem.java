/*
 * Turns one JSON record into an id, an image URL and a content object, then writes a summary of
 * those values into its own json object. The constructor calls parse, which runs the parseId,
 * parseImageUrl2 and parseData2 hooks and then fillJson, so subclass overrides of these hooks
 * already apply during construction.
 */
package app.coldstart3;

import androidx.annotation.VisibleForTesting;

import api.request.ContentListRequest;

import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.image.ImageUrlHelper;

import app.raltenia.playback.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem {
    public int id = -1;
    public String imageUrl = "";
    /**
     * Not set by parse here, so it stays null unless a subclass fills it in.
     */
    public String deliverId = null;

    public Object content; // Video or WebLink
    public JSONObject json = new JSONObject();

    public ContentItem(JSONObject json) throws JSONException {
        parse(json);
    }

    @VisibleForTesting
    public JSONObject getJson() {
        return json;
    }

    /**
     * The order matters: fillJson reads id and content, so both must be assigned before it runs.
     */
    public void parse(JSONObject json) throws JSONException {
        id = parseId(json);
        imageUrl = parseImageUrl2(json);
        content = parseData2(json);
        fillJson();
    }

    public Object parseData2(JSONObject jsonObject) throws JSONException {
        return ContentListRequest.parseContent(jsonObject);
    }

    public String parseDeliverId(JSONObject jsonObject) {
        return jsonObject.optString("deliver_id");
    }

    public int parseId(JSONObject jsonObject) {
        // optInt yields 0 when "id" is missing, so the -1 default is always replaced after
        // parsing.
        return jsonObject.optInt("id");
    }

    public String parseImageUrl2(JSONObject jsonObject) throws JSONException {
        ImageUrlHelper imageHelper = new ImageUrlHelper(jsonObject);
        return imageHelper.getNormalQualityUrl();
    }

    /**
     * Adds keys to the existing json object rather than a new one, so after a second parse any
     * keys from an earlier content type, such as "Url", stay in place.
     */
    public final void fillJson() throws JSONException {
        json.put("id", id);
        if (content instanceof Video) {
            json.put("Name", ((Video) content).name);
            json.put("Type", "Video");
        } else if (content instanceof WebLink) {
            json.put("external", ((WebLink) content).external);
            json.put("Name", ((WebLink) content).title);
            json.put("Url", ((WebLink) content).url);
            json.put("Type", "WebLink");
        } else {
            Logger.d("parse unknown type");
        }
    }
}
