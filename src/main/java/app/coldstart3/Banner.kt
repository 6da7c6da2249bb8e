/*
 * Wraps one banner JSON object as read-only strings: a description, a nested content block with
 * type, title and url, and an image URL at normal quality, all read once at construction.
 */
package app.coldstart3

import app.util.JsonUtils
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONObject

class Banner (

    banner: JSONObject?

)
{

    val description: String = JsonUtils.getString(banner, "description")

    /**
     * Nested, not inner, so it keeps no reference to the enclosing Banner.
     */
    class BannerContent (
        content: JSONObject?
    )
    {
        val type: String = JsonUtils.getString(content, "type")
        val title: String = JsonUtils.getString(content, "title")
        val url: String = JsonUtils.getString(content, "url")
    }

    val content: BannerContent = BannerContent(JsonUtils.getJSONObject(banner, "content"))

    val imageUrl: String = ImageUrlHelper(banner).getNormalQualityUrl()

}
