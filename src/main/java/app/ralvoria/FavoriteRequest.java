/*
 * Paged list request reading the "favorites" array. Each entry goes through
 * ContentListRequest.parseContent rather than into one fixed class, as the sibling requests here
 * do.
 */
package app.ralvoria;

import org.json.JSONObject;

import api.request.ContentListRequest;
import api.request.PagedListRequest;

public class FavoriteRequest extends PagedListRequest {

    public FavoriteRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }

    @Override
    public Object parseItem(JSONObject item) {
        return ContentListRequest.parseContent(item);
    }

    @Override
    public String getArrayKey() {
        return "favorites";
    }

}
