/*
 * For request types 2, 3 and 4 it builds an ItemsRequest from the URL alone; other types fall back
 * to the parent's request.
 */
package app.content;

import api.request.ContentListRequest;
import api.request.ItemsRequest;

public class SubscriptionContentCollection extends ContentCollection {
    @Override
    public ContentListRequest createRequest() {
        switch (requestType) {
            case 2:
            case 3:
            case 4:
                return new ItemsRequest(url);
            default:
                return super.createRequest();
        }
    }
}
