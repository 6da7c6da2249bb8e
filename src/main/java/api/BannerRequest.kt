/*
 * Plugs banner parsing into the content list request: the array key is "banners" and each JSON
 * object becomes a Banner.
 */
package api

import api.request.ContentListRequest
import app.coldstart3.Banner
import org.json.JSONObject

public class BannerRequest(url: String) : ContentListRequest(url)
{
    override fun parseItem(banner: JSONObject): Banner
    {
        return Banner(banner)
    }

    override fun getArrayKey(): String
    {
        return "banners"
    }
}
