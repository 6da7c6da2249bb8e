/*
 * Builds an authenticated POST to the v3 cold-start save endpoint, with a JSON body that lists the
 * chosen items. The constructor sets the URL and then calls submitItems, which sets the method,
 * the content type and the body.
 */
package app.coldstart

import api.request.AuthenticatedRequest
import app.coldstart3.ColdStartItem
import app.net.ApiUrls
import app.net.HttpMethod
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ColdStartSaveRequest(private val coldStartItems: List<ColdStartItem>) : AuthenticatedRequest() {

    init {
        setUrl(ApiUrls.getVersionUrl("v3") + "users/me/coldstart/save")
        submitItems()
    }

    fun submitItems() {
        setMethod(HttpMethod.POST)
        addHeader("Content-Type", "application/json")
        try {
            val itemIds = JSONArray()
            coldStartItems.forEach { item ->
                itemIds.put(
                    JSONObject().apply {
                        put("id", item.id)
                        put("type", item.type)
                    }
                )
            }
            // The body has the shape {"itemIds":[{"id":1,"type":"x"}]}, and an empty item list
            // sends an empty itemIds array.
            setBody(JSONObject().put("itemIds", itemIds).toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
