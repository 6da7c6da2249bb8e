/*
 * A collection of user content. Its JSON content type picks request types 2 to 7, and
 * createRequest builds the matching history, favourite, artist or purchase request, starting at
 * page 1 with the default page size.
 */
package app.content;

import org.json.JSONObject;

import api.request.ContentListRequest;
import api.request.PagedListRequest;
import app.ralvoria.ArtistRequest;
import app.ralvoria.BasePurchaseRequest;
import app.ralvoria.ExtendedPurchaseRequest;
import app.ralvoria.FavoriteRequest;
import app.ralvoria.HistoryRequest;
import app.ralvoria.PurchaseRequest;
import app.util.JsonUtils;

public class UserContentCollection extends ContentCollection {
    public UserContentCollection() {
    }

    public UserContentCollection(JSONObject data) {
        super(data);
        String type = JsonUtils.getString(data, "content_type");
        // Subscribe status keeps the parent's flags; the other user types set flags 6, which are
        // bits 2 and 4. Unmatched types keep whatever ContentCollection set.
        if (type.equals("api.user.subscribe_status")) {
            requestType = 2;
        } else if (type.equals("api.user.play_history")) {
            requestType = 3;
            flags = 6;
        } else if (type.equals("api.user.favourites")) {
            requestType = 4;
            flags = 6;
        } else if (type.equals("api.user.favourite_persons")) {
            requestType = 5;
            flags = 6;
        } else if (type.equals("device.user.downloads")) {
            requestType = 6;
            flags = 6;
        } else if (type.equals("api.user.purchase_history")) {
            requestType = 7;
            flags = 6;
        }
    }

    @Override
    public ContentListRequest createRequest() {
        switch (requestType) {
            // Type 2 goes to ContentCollection, which handles only types 0 and 1, so it returns
            // null.
            case 2:
                return super.createRequest();
            case 3:
                return new HistoryRequest(url, 1, PagedListRequest.getDefaultPerPage());
            case 4:
                return new FavoriteRequest(url, 1, PagedListRequest.getDefaultPerPage());
            case 5:
                return new ArtistRequest(url, 1, PagedListRequest.getDefaultPerPage());
            // Type 6 yields null, so callers must handle a missing request.
            case 6:
                return null;
            case 7:
                return new PurchaseRequest(url, 1, PagedListRequest.getDefaultPerPage());
            // This class's constructor never sets types 8 and 9.
            case 8:
                return new BasePurchaseRequest(url, 1, PagedListRequest.getDefaultPerPage());
            case 9:
                return new ExtendedPurchaseRequest(url, 1, PagedListRequest.getDefaultPerPage());
            default:
                return super.createRequest();
        }
    }
}
