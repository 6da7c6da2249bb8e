/*
 * Builds a paged item request for one artist inside a catalog, then parses each returned item as
 * either an artist or general content. The URL path is the catalog's section type, subscribe type
 * and catalog id plus the artist id, each URL-encoded, while sort, filter and the only_spp flag go
 * in as body parameters. While parsing non-artist items it records each item's secondary title in
 * a map keyed by the parsed content object, which callers read afterwards through
 * getSecondaryTitles.
 */
package app.catalog;

import android.text.TextUtils;

import com.brivalor.video.library.objects.content.Artist;
import com.brivalor.video.library.objects.content.Catalog;

import app.util.DeviceUtils;
import app.util.JsonUtils;

import api.request.ContentListRequest;
import api.request.ItemsRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class ArtistListRequest extends ItemsRequest {

    public HashMap<Object, String> secondaryTitles = new HashMap<>();

    public ArtistListRequest(String baseUrl, Catalog catalog, String artistID, String sort, String filter, boolean onlySPP, int page, int size) {
        super(page, size);
        setUrl(baseUrl
                        + DeviceUtils.urlEncode(catalog.getSectionType())
                        + "/" + DeviceUtils.urlEncode(catalog.subscribeType)
                        + "/" + DeviceUtils.urlEncode(catalog.catalogId)
                        + "/" + DeviceUtils.urlEncode(artistID)
        );

        applyQueryParams(sort, filter, onlySPP);
    }

    /**
     * An empty or null sort or filter is left out entirely, while only_spp is always sent as 1 or
     * 0.
     */
    public final void applyQueryParams(String sort, String filter, boolean onlySPP) {
        if (!TextUtils.isEmpty(sort)) {
            addBodyParam("sort", sort);
        }
        if (!TextUtils.isEmpty(filter)) {
            addBodyParam("filter", filter);
        }
        addBodyParam("only_spp", onlySPP ? "1" : "0");
    }

    public HashMap<Object, String> getSecondaryTitles() {
        return secondaryTitles;
    }

    @Override
    public Object parseItem(JSONObject item) {
        String type = JsonUtils.getString(item, "type");
        if (type.equals("api.artist")) {
            return new Artist(item.optJSONObject("data"));
        } else {
            Object content = ContentListRequest.parseContent(item);
            JSONObject externalData = item.optJSONObject("external_data");
            // A missing external_data object yields an empty title rather than no entry, so every
            // non-artist item gets a map entry.
            String secondaryTitle = externalData != null ? JsonUtils.getString(externalData, "secondary_title") : "";
            // Keys are the content objects themselves, so lookups depend on their equality, and an
            // equal repeated item overwrites the earlier title.
            secondaryTitles.put(content, secondaryTitle);
            return content;
        }
    }
}
