/*
 * Fetches the cold-start item list from the v3 getlist endpoint and turns its nested JSON into
 * rows of ColdStartItem. parseData treats each entry of the outer array as one row, and builds
 * each item through parseItem, which fills in genres through parseGenres.
 */
package app.coldstart

import api.request.ContentListRequest
import app.coldstart3.ColdStartItem
import app.net.ApiUrls
import com.google.gson.Gson
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.brivalor.video.library.objects.image.ImageUrlHelper
import org.json.JSONArray
import org.json.JSONObject

class ColdStartListRequest : ContentListRequest() {
    /**
     * Rows are only appended to and never cleared, so repeated parses accumulate rows.
     */
    val itemRows = ArrayList<ArrayList<ColdStartItem>>()
    override fun getArrayKey(): String = "items"

    override fun parseItem(jsonObject: JSONObject): ColdStartItem {
        return ColdStartItem(
                jsonObject.optInt("id"),
                jsonObject.optString("name"),
                jsonObject.optString("type"),
                ImageUrlHelper(jsonObject),
                parseGenres(jsonObject)
        )
    }

    /**
     * For {"items":[[a,b],[c]]}, two rows are added, of sizes two and one; 0 is returned in every
     * case, even for null input.
     */
    override fun parseData(jsonObject: JSONObject?): Int {
        // Each entry of the items array is itself an array holding one row of items.
        (jsonObject ?: return 0).optJSONArray(arrayKey)?.let { array: JSONArray ->
            (0 until array.length()).map { index -> array.optJSONArray(index) }.map { rowData ->
                (0 until rowData.length()).map { index -> parseItem(rowData.optJSONObject(index)) }.toCollection(
                    ArrayList()
                )
            }.forEach { row ->
                itemRows.add(row)
            }
        }
        return 0
    }


    fun parseGenres(jsonObject: JSONObject): List<GenreDto> {
        val genresList: MutableList<GenreDto> = mutableListOf()
        // A missing genres key yields an empty list; each entry is mapped to a GenreDto by Gson
        // from its JSON text.
        val array = jsonObject.optJSONArray("genres") ?: return genresList
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i)
            genresList.add(Gson().fromJson(obj.toString(), GenreDto::class.java))
        }
        return genresList
    }

    init {
        setUrl(ApiUrls.getVersionUrl("v3") + "users/me/coldstart/getlist")
    }
}
