/*
 * Parses banner entries by a "type" tag, reusing the "banners" array key inherited from
 * BannersRequest. Each entry must hold a non-empty "type" and a "data" object, and only the "data"
 * object is passed to the item constructor.
 */
package api;

import android.text.TextUtils;

import app.coldstart3.ContentItem;
import app.coldstart3.DmpBanner;

import org.json.JSONException;
import org.json.JSONObject;

public class DmpBannersRequest extends BannersRequest {
    public DmpBannersRequest(String apiPath) {
        super(apiPath);
    }

    @Override
    public Object parseItem(JSONObject object) throws JSONException {
        // A null entry, an empty or missing "type", or a missing "data" object each raise
        // JSONException, so a malformed entry is reported to the caller rather than parsed.
        if (object == null) {
            throw new JSONException("DMPBannersAPIgetParsedContent() object is null");
        }

        String type = object.optString("type");
        if (TextUtils.isEmpty(type)) {
            throw new JSONException("DMPBannersAPIgetParsedContent() type is null");
        }

        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            throw new JSONException("DMPBannersAPIgetParsedContent() data is null");
        }

        // For example, {"type":"api.banners.dmp","data":{...}} yields a DmpBanner; any type other
        // than the two constants falls through to the final throw.
        if (BANNER_TYPE_API_BANNERS_REGULAR.equals(type)) {
            return new ContentItem(data);
        } else if (BANNER_TYPE_API_BANNERS_DMP.equals(type)) {
            return new DmpBanner(data);
        }

        throw new JSONException("DMPBannersAPIgetParsedContent() unknown type: " + type);
    }

    private static final String BANNER_TYPE_API_BANNERS_REGULAR = "api.banners.regular";
    private static final String BANNER_TYPE_API_BANNERS_DMP = "api.banners.dmp";
}
