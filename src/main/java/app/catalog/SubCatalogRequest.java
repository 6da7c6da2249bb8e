/*
 * Requests the sub-catalogs of one catalog and parses each item into a SubCatalog.
 */
package app.catalog;

import com.brivalor.video.library.objects.content.Catalog;
import com.brivalor.video.library.objects.content.SubCatalog;

import app.util.DeviceUtils;

import api.request.ContentListRequest;

import org.json.JSONObject;

public class SubCatalogRequest extends ContentListRequest {

    public String catalogId = "";

    public SubCatalogRequest(String baseUrl, Catalog catalog) {
        // The field holds the section type, so getArrayKey can name the array; a section type of
        // movie gives sub_movie.
        this.catalogId = catalog.getSectionType();
        // The path is section type, subscribe type and catalog id, each URL-encoded and joined by
        // slashes after the base URL.
        setUrl(baseUrl + DeviceUtils.urlEncode(this.catalogId) + "/" + DeviceUtils.urlEncode(catalog.subscribeType) + "/" + DeviceUtils.urlEncode(catalog.catalogId));
    }

    @Override
    public Object parseItem(JSONObject item) {
        return new SubCatalog(item);
    }

    @Override
    public String getArrayKey() {
        return "sub_" + catalogId;
    }
}
