/*
 * Fetches one item by id and stores the parsed Video, Series or LiveVideo in item.
 */
package api.request;

import com.brivalor.video.library.objects.content.LiveVideo;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;

import app.util.JsonUtils;

import org.json.JSONObject;

public class ItemDetailRequest extends AuthenticatedRequest {
    public Object item;

    public boolean useIdBasedParsing;
    public int itemId;

    public ItemDetailRequest(String url, int itemId) {
        // The path is appended straight onto url, so url must end with a slash: a base ending in
        // v1/ and id 42 give v1/items/42.
        super(url + "items/" + itemId);

        useIdBasedParsing = false;
        this.itemId = itemId;
    }

    public Object getItem() {
        return item;
    }

    public final void parseItemById(JSONObject itemData) {
        // ids above this bound belong to series
        if (itemId > 999999) {
            item = new Series(itemData);
        } else {
            item = new Video(itemData);
        }
    }

    @Override
    public int parseData(JSONObject json) {
        // useIdBasedParsing is false after construction; when set, the type field is ignored and
        // the whole response, not its data object, is parsed.
        if (useIdBasedParsing) {
            parseItemById(json);
        } else {
            final String type = JsonUtils.getString(json, "type");

            switch (type) {
                case "api.asahi.video":
                case "api.video": {
                    item = new Video(json.optJSONObject("data"));
                    break;
                }
                case "api.asahi.series":
                case "api.series": {
                    item = new Series(json.optJSONObject("data"));
                    break;
                }
                case "api.live_streaming": {
                    item = new LiveVideo(json.optJSONObject("data"));
                    break;
                }
                // Any other type leaves item unchanged, which is null unless set earlier.
                default: {
                    break;
                }
            }
        }

        return 0;
    }
}
