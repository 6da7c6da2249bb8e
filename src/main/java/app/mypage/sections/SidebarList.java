/*
 * Fetches sidebar links from the v2 android/sidebar endpoint, parsing the "sidebar_links" array
 * into ContentItem objects. After each parse, the first item with linkType 1 gets an app=pf query
 * parameter, is removed from the list and kept as sidebarLink.
 */
package app.mypage.sections;

import android.net.Uri;

import api.request.ContentListRequest;

import app.content.ContentItem;
import app.net.ApiUrls;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SidebarList extends ContentListRequest {
    public static final String apiV2Base = ApiUrls.getVersionUrl("v2");
    public static final String sidebarUrl = apiV2Base + "android/sidebar";

    /**
     * Null until a parse finds an item with linkType 1; a later parse without one keeps the
     * earlier value, since nothing resets it.
     */
    public ContentItem sidebarLink = null;

    public SidebarList() {
        super(sidebarUrl);
    }

    @Override
    public int parseData(JSONObject json) throws JSONException {
        // The returned count is the superclass's parse count taken before the link is removed, so
        // it can be one more than the items left.
        int numItems = super.parseData(json);
        extractSidebarLink();
        return numItems;
    }

    @Override
    public Object parseItem(JSONObject json) {
        return new ContentItem(json);
    }

    @Override
    public String getArrayKey() {
        return "sidebar_links";
    }

    public final String addAppParameter(String urlString){
        Uri uri = Uri.parse(urlString);

        // appendQueryParameter adds the pair even if app is already present; for example page?a=1
        // becomes page?a=1&app=pf.
        uri = uri.buildUpon().appendQueryParameter("app", "pf").build();
        return uri.toString();
    }

    // The first item of type 1 is the one that is used
    public final void extractSidebarLink() {
        final ArrayList<Object> items = getItems();
        ContentItem item;
        for (int index = 0; index < items.size(); index++) {
            item = (ContentItem)items.get(index);
            if (item.linkType == 1) {
                item.url = addAppParameter(item.url);
                sidebarLink = item;
                // Only one element is removed by index and the loop breaks right after, so the
                // index shift never causes an element to be skipped.
                items.remove(index);
                break;
            }
        }
    }

    public ContentItem getSidebarLink() {
        return sidebarLink;
    }
}
