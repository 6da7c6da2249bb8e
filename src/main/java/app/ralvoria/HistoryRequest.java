/*
 * Paged list request that reads entries from the "videos" array key and wraps each one as a
 * History object. The paging values pass straight to PagedListRequest.
 */
package app.ralvoria;

import com.brivalor.video.library.objects.content.History;

import org.json.JSONObject;

import api.request.PagedListRequest;

public class HistoryRequest extends PagedListRequest {

    public HistoryRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }

    @Override
    public Object parseItem(JSONObject item) {
        return new History(item);
    }

    @Override
    public String getArrayKey() {
        return "videos";
    }

}
