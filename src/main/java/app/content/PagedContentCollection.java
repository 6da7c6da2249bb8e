/*
 * A content collection with a subtitle and a selection flag. For request types 2 and 5 it builds
 * an ItemsRequest from the URL alone; other types defer to its parent.
 */
package app.content;

import api.request.ContentListRequest;
import api.request.ItemsRequest;

public class PagedContentCollection extends ContentCollection {
    public boolean selected;
    public String subtitle;

    public PagedContentCollection() {
        subtitle = "";
        selected = false;
    }

    @Override
    public ContentListRequest createRequest() {
        switch (requestType) {
            case 2:
            case 5:
                return new ItemsRequest(url);
            default:
                return super.createRequest();
        }
    }
}
