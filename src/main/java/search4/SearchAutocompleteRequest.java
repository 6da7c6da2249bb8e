/*
 * Sends a search query to the autocomplete endpoint and parses the reply into at most ten
 * suggestion strings. requestAutocomplete adds the query as a body parameter and starts the
 * request, and parseData then fills autocompleteItems from the response's array.
 */
package search4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.request.AuthenticatedRequest;

/**
 * API for getting autocomplete suggestions of search query
 */
public class SearchAutocompleteRequest extends AuthenticatedRequest {
    public String[] autocompleteItems;

    public SearchAutocompleteRequest(String socketUrl) {
        // The URLs are joined by plain concatenation, so socketUrl must end with a slash to form a
        // valid path.
        setUrl(socketUrl + "search/autocomplete");
    }

    @Override
    public int parseData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when the key is missing or is not an array.
        JSONArray autocompleteJsonArray = jsonObject.getJSONArray("autocomplete_items");
        // An empty array leaves autocompleteItems unchanged, which is null on a fresh request.
        if (autocompleteJsonArray.length() > 0) {
            int autocompleteJsonArraySize = autocompleteJsonArray.length();
            int autocompleteItemsMaxSize = 10;
            // For example, 14 entries give 10 slots and 3 entries give 3.
            int autocompleteItemsLength = Math.min(autocompleteJsonArraySize, autocompleteItemsMaxSize);
            autocompleteItems = new String[autocompleteItemsLength];


            for (int i = 0; i < autocompleteItemsLength; i++) {
                JSONObject itemJsonObject = autocompleteJsonArray.getJSONObject(i);
                autocompleteItems[i] = itemJsonObject.getString("item");
            }
        }
        return 0;
    }

    /**
     * Get autocomplete items
     */
    public String[] getAutocompleteItems() {
        return autocompleteItems;
    }

    /**
     * Starts the autocomplete request for the query
     */
    public void requestAutocomplete(String query) {
        // The parameter is added before start so that it is included in the request.
        addBodyParam("query", query);
        super.start();
    }
}
