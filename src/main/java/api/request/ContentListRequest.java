/*
 * Parses list responses into a title, a seed item name and a list of content objects, leaving
 * subclasses to name the JSON array key and to convert each element. parseContent is the shared
 * converter that maps an item's type string to a model class, so subclasses such as ItemsRequest
 * can delegate to it.
 */
package api.request;

import com.brivalor.video.library.objects.content.LiveVideo;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.content.VideoV3;

import java.util.ArrayList;

import app.coldstart3.SeriesItem;
import app.coldstart3.WebLink;

import app.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentListRequest extends AuthenticatedRequest {
    public ArrayList<Object> items = new ArrayList<>();
    public String title = "";
    public String seedItemName = "";
    public boolean darkMode = false;

    public ContentListRequest() {
        super();
    }

    public ContentListRequest(String url) {
        super(url);
    }

    /**
     * Prefixed types wrap their fields in a data object, which is what gets passed on; the bare
     * video and series types pass the whole item. For example, an item of type api.series becomes
     * a Series built from its data object, while type series builds a SeriesItem from the item
     * itself.
     */
    public static Object parseContent(JSONObject itemJson) {
        String type = JsonUtils.getString(itemJson, "type");

        if (type.equals("api.video")) {
            return new Video(itemJson.optJSONObject("data"));
        }

        if (type.equals("api.series")) {
            return new Series(itemJson.optJSONObject("data"));
        }

        if (type.equals("web.link")) {
            return new WebLink(itemJson.optJSONObject("data"));
        }

        if (type.equals("api.live_streaming") || type.equals("api.live")) {
            return new LiveVideo(itemJson.optJSONObject("data"));
        }

        if (type.equals("api.asahi.video")) {
            return new Video(itemJson.optJSONObject("data"));
        }

        if (type.equals("api.asahi.series")) {
            return new Series(itemJson.optJSONObject("data"));
        }
        
        if (type.equals("video")) {
            return new VideoV3(itemJson);
        }

        if (type.equals("series")) {
            return new SeriesItem(itemJson);
        }


        // Unknown types yield a plain Object rather than null, so each array element still adds
        // one entry and positions stay aligned.
        return new Object();
    }

    public abstract Object parseItem(JSONObject itemJson) throws JSONException;

    public abstract String getArrayKey();

    @Override
    public int parseData(JSONObject json) throws JSONException {
        title = JsonUtils.getString(json, "title");
        seedItemName = JsonUtils.getString(json, "seed_item_name");

        // With no array under the key, items keeps its earlier value, an empty list on a new
        // request; otherwise it is replaced, not appended to.
        JSONArray array = JsonUtils.getJSONArray(json, getArrayKey());
        if (array != null) {
            items = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                final Object item = parseItem(array.getJSONObject(i));
                items.add(item);
            }
        }

        return 0;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public String getSeedItemName() {
        return seedItemName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }
}
