/*
 * A section whose JSON content type sets its request type and bit flags. It builds the list
 * request for that type and finds its position among non-empty collections.
 */
package app.content;

import java.util.ArrayList;

import org.json.JSONObject;

import api.request.ContentListRequest;
import api.request.ItemsRequest;
import api.request.PagedListRequest;
import app.catalog.GenreCatalogRequest;
import app.util.JsonUtils;

public class ContentCollection extends SectionHeader {
    public int flags = 1;

    public ContentCollection() {
    }

    public ContentCollection(JSONObject data) {
        super(data);
        String type = JsonUtils.getString(data, "content_type");
        // Genre catalogs get request type 1 and collections get type 0, both with flags 2. Other
        // types keep flags 1 and the request type from SectionHeader.
        if (type.equals("api.catalogs.genres")) {
            requestType = 1;
            flags = 2;
        } else if (type.equals("api.collection")) {
            requestType = 0;
            flags = 2;
        }
    }

    /**
     * Counts only non-empty entries, so the result is the position among shown collections. With
     * [A, empty B, C], C gives 1. Returns -1 when this is absent or empty, or the list is null.
     */
    public int indexOf(ArrayList<Object> collections) {
        int index = 0;
        if (collections != null) {
            int N = collections.size();
            for (int i = 0; i < N; i++) {
                ContentCollection collection = (ContentCollection) collections.get(i);
                if (collection != null && !collection.isEmpty2()) {
                    if (this == collection) {
                        return index;
                    }

                    ++index;
                }
            }
        }

        return -1;
    }

    public boolean isEmpty2() {
        return data == null || (data instanceof ArrayList && ((ArrayList) data).isEmpty());
    }

    public ContentListRequest createRequest() {
        switch (requestType) {
            case 0:
                return new ItemsRequest(url, 1, PagedListRequest.getDefaultPerPage());
            case 1:
                return new GenreCatalogRequest(url);
            default:
                return null;
        }
    }


    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set: with flags 6, hasFlag(2) and hasFlag(4) are
        // true and hasFlag(1) is false.
        return (flags & flag) == flag;
    }
}
