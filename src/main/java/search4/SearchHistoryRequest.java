/*
 * Fetches search history from the search/history path under the socket URL. It keeps the "item"
 * string of up to the first twenty entries in historyItems, which getHistoryItems returns as the
 * same list instance.
 */
package search4;

import app.net.ApiUrls;
import app.util.JsonUtils;

import api.request.AuthenticatedRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API for getting search history
 */
public class SearchHistoryRequest extends AuthenticatedRequest {
    /**
     * Starts empty, so getHistoryItems is non-null even before any parse.
     */
    public ArrayList<String> historyItems = new ArrayList<>();

    public SearchHistoryRequest() {
        setUrl(ApiUrls.getSocketUrl() + "search/history");
    }

    @Override
    public int parseData(JSONObject jsonObject) {
        // optJSONArray yields null for a missing key, which leaves the previous list in place.
        JSONArray autocompleteJsonArray = jsonObject.optJSONArray("history_items");
        if (autocompleteJsonArray != null) {
            // A fresh list on each parse keeps repeated responses from appending to older results.
            historyItems = new ArrayList<>();
            int autocompleteJsonArraySize = autocompleteJsonArray.length();
            int historyItemsMaxSize = 20;
            // For example, 35 entries are cut to 20.
            int historyItemsLength = Math.min(autocompleteJsonArraySize, historyItemsMaxSize);
            for (int i = 0; i < historyItemsLength; i++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed to JsonUtils.getString.
                JSONObject itemJsonObject = autocompleteJsonArray.optJSONObject(i);
                historyItems.add(JsonUtils.getString(itemJsonObject, "item"));
            }
        }

        return 0;
    }

    /**
     * Get history items
     */
    public ArrayList<String> getHistoryItems() {
        return historyItems;
    }
}
