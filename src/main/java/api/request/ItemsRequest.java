/*
 * Paged list request that reads the items array and converts each element through
 * ContentListRequest.parseContent, so unknown types become plain Objects.
 */
package api.request;

import org.json.JSONObject;

public class ItemsRequest extends PagedListRequest {
    public ItemsRequest(String url) {
        super(url);
    }

    @Override
    public Object parseItem(JSONObject itemJson) {
        return ContentListRequest.parseContent(itemJson);
    }

    @Override
    public String getArrayKey() {
        return "items";
    }

    public ItemsRequest(String url, int page, int perPage) {
        super(url, page, perPage);
    }

    public ItemsRequest(int page, int perPage) {
        super(page, perPage);
    }
}
