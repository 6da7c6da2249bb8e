/*
 * Pages through the "special_items" array, passing page and pageSize on to ItemsRequest, and maps
 * each entry to a Catalog.
 */
package api;

import api.request.ItemsRequest;

import com.brivalor.video.library.objects.content.Catalog;

import app.util.JsonUtils;

import org.json.JSONObject;

public class SpecialItemsRequest extends ItemsRequest {
    public SpecialItemsRequest(String apiPath, int page, int pageSize) {
        super(apiPath, page, pageSize);
    }

    @Override
    public Object parseItem(JSONObject object) {
        // The catalog is built for the current dark-mode setting, always marked enabled, and given
        // its imageUrl from the entry's "image_url" field.
        Catalog catalog = new Catalog(object, isDarkMode());
        catalog.isEnabled = true;

        catalog.imageUrl = JsonUtils.getString(object, "image_url");
        return catalog;
    }
    
    @Override
    public String getArrayKey() {
        return "special_items";
    }

}
