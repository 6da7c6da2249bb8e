package favorite

import api.request.AuthenticatedRequest
import app.net.ApiUrls
import app.net.HttpMethod

/**
 * Adds an artist to the user's favourite people (POST) or removes them (DELETE).
 */
class FavoritePersonRequest(artistId: Int, subscribe: Boolean) : AuthenticatedRequest() {
    init {
        setUrl(ApiUrls.getVersionUrl("v3") + "users/me/favorites/artists/" + artistId)
        setMethod(if (subscribe) HttpMethod.POST else HttpMethod.DELETE)
    }

    /** True when the server refused because the favourite list is full. */
    fun isLimitReached(): Boolean = subtype2?.endsWith("LimitReached") == true
}
