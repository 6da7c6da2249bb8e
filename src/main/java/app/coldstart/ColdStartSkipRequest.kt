/*
 * Builds an authenticated PUT to the v3 cold-start skip endpoint, with no body set.
 */
package app.coldstart

import api.request.AuthenticatedRequest
import app.net.ApiUrls
import app.net.HttpMethod

class ColdStartSkipRequest : AuthenticatedRequest() {
    init {
        setUrl(ApiUrls.getVersionUrl("v3") + "users/me/coldstart/skip")
        setMethod(HttpMethod.PUT)
    }
}
