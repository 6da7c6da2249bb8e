/*
 * Describes a link with a title, an image URL, a URL and an external flag. It can be built empty
 * and filled in by a caller, as DmpBanner does, or read from JSON.
 */
package app.coldstart3;

import com.brivalor.video.library.objects.image.ImageUrlHelper;
import com.brivalor.video.library.protocol.ProtocolController;

import org.json.JSONObject;

import app.util.JsonUtils;

public class WebLink {
    public String title = "";
    public String imageUrl = "";
    public String url = "";
    public boolean external = false;

    public WebLink() {
    }

    public WebLink(JSONObject json) {
        title = JsonUtils.getString(json, "title");

        ImageUrlHelper imageHelper = new ImageUrlHelper(json);
        imageUrl = imageHelper.getNormalQualityUrl();

        url = JsonUtils.getString(json, "url");
        // A link is external when the "external" int is positive or ProtocolController recognises
        // the URL; a missing key counts as 0.
        external = json.optInt("external") > 0 || ProtocolController.isProtocolUrl(url);
    }
}
