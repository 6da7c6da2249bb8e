/*
 * Paged list request over the "purchases" array that turns each JSON entry into a Purchase. Its
 * two subclasses in this package reuse this parsing without changes.
 */
package app.ralvoria;

import com.brivalor.video.library.objects.content.Purchase;

import org.json.JSONObject;

import api.request.PagedListRequest;

public class PurchaseRequest extends PagedListRequest {

    public PurchaseRequest(String initialUrl, int itemsPerPage, int currentPage) {
        super(initialUrl, itemsPerPage, currentPage);
    }

    @Override
    public Object parseItem(JSONObject item) {
        return new Purchase(item);
    }

    @Override
    public String getArrayKey() {
        return "purchases";
    }

}
