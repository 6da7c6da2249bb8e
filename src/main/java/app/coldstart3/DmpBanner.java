/*
 * Reads a banner record: the link comes from link_url.android and the image from images.android,
 * both of which must be present. The deliver id is read after the base parse.
 */
package app.coldstart3;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;
import com.brivalor.video.library.objects.image.ImageUrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DmpBanner extends ContentItem {
    public DmpBanner(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // optString gives "" when "deliver_id" is absent.
        deliverId = parseDeliverId(json);
    }

    @Override
    public Object parseData2(JSONObject jsonObject) throws JSONException {
        JSONObject linkUrl= jsonObject.optJSONObject("link_url");
        // Throwing here aborts the constructor, so a banner is never built without a link.
        if (linkUrl == null) {
            throw new JSONException("DMPBanner parseData() linkUrl is null");
        }
        String androidUrl = linkUrl.optString("android", null);
        if (androidUrl == null) {
            throw new JSONException("DMPBannerparseData() android url is null");
        }

        WebLink webLink = new WebLink();
        webLink.url = androidUrl;
        // A link counts as external when it starts with the app's product string resource.
        webLink.external = androidUrl.startsWith(KVAppBase.getAppContext().getString(R.string.product));
        return webLink;
    }

    @Override
    public String parseImageUrl2(JSONObject jsonObject) throws JSONException {
        JSONObject json = jsonObject.optJSONObject("images");
        if (json == null) {
            throw new JSONException("DMPBanner parseImageUrl() images is null");
        }
        ImageUrlHelper imageHelper = new ImageUrlHelper();
        // Only the "android" child of "images" is used to pick the image URL.
        imageHelper.parseImages(json.optJSONObject("android"));

        return imageHelper.getNormalQualityUrl();
    }
}
