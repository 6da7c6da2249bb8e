/*
 * Authenticated request to the users/me/ralvoria/links endpoint, sending platform android.
 * parseData stores the response's url field and always returns 0.
 */
package app.ralvoria

import api.request.AuthenticatedRequest
import app.net.ApiUrls
import app.util.JsonUtils
import org.json.JSONObject

class ChurnOutLinksRequest (

)
    : AuthenticatedRequest()
{

    var url = ""
        private set

    init
    {
        setUrl(ApiUrls.getBaseUrl() + "users/me/ralvoria/links")
        addBodyParam("platform", "android")
    }
    

    override fun parseData(jsonObject: JSONObject): Int {
        url = JsonUtils.optString(jsonObject, "url")
        return 0
    }
}
