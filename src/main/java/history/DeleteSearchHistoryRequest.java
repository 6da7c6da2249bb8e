package history;

import android.net.Uri;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes one query from the user's search history on the server (search/history, the list that
 * search4.SearchHistoryRequest reads).
 */
public class DeleteSearchHistoryRequest extends AuthenticatedRequest {

    public DeleteSearchHistoryRequest(String item) {
        super(ApiUrls.getSocketUrl() + "search/history?item=" + Uri.encode(item));
        setMethod(HttpMethod.DELETE);
    }
}
