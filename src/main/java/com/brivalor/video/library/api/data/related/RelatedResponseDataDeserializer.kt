/*
 * Gson calls this deserializer to turn a related-content response into RelatedResponseData. The
 * status block is mapped directly, but the data block is walked by hand, from recommends to
 * sections to subsections to items. Each item's "type" string then picks which
 * RecommendSubsectionItemData subclass its "data" object becomes. Every parse helper receives only
 * the JSON node for its level and returns an immutable-typed result that its caller wraps.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.brivalor.video.library.api.data.Status
import java.lang.reflect.Type

/**
 * We need to deserialize the data field manually,
 * cause the series and video recommend part has different json format,
 * and we can't know which format it uses until we get the type.
 */
class RelatedResponseDataDeserializer : JsonDeserializer<RelatedResponseData> {
    /**
     * A plain Gson instance, separate from the deserialization context, so Status and item data
     * use only Gson's default reflective mapping, not any adapters registered alongside this
     * deserializer.
     */
    private val gson = Gson()


    companion object {
        // These must match the item "type" strings exactly; parseRecommendSubsectionItemData
        // compares them with plain string equality.
        const val API_VIDEO_TYPE = "api.video"
        const val API_SERIES_TYPE = "api.series"
    }

    /**
     * Expects a JSON object with "status" and "data" members. JsonObject.get returns null for a
     * missing member, so an absent "data" fails with an exception here rather than yielding an
     * empty result.
     */
    override fun deserialize(json : JsonElement, typeOfT : Type, context : JsonDeserializationContext) : RelatedResponseData {
        val jsonObj = json.asJsonObject

        val statusJsonObj = jsonObj.get("status")
        val status = gson.fromJson<Status>(statusJsonObj, Status::class.java)

        val dataJsonObj = jsonObj.get("data").asJsonObject
        val data = parseRelatedDataBean(dataJsonObj)

        return RelatedResponseData(status, data)
    }

    /**
     * Unwraps "recommends" and delegates to parseRecommends; this level only adds the
     * RelatedDataBean wrapper.
     */
    private fun parseRelatedDataBean(responseDataJsonObject : JsonObject) : RelatedDataBean {
        val recommendsAsJsonObj = responseDataJsonObject.get("recommends").asJsonObject
        val recommends = parseRecommends(recommendsAsJsonObj)
        return RelatedDataBean(recommends)
    }

    private fun parseRecommends(recommendJsonObj : JsonObject) : Recommends {
        val recommendSectionsJsonArray = recommendJsonObj.get("sections").asJsonArray
        val recommendSections = parseRecommendSections(recommendSectionsJsonArray)
        return Recommends(recommendSections)
    }

    /**
     * Builds one RecommendSection per array element, in the order the server sent them; an empty
     * "sections" array gives an empty list.
     */
    private fun parseRecommendSections(recommendSectionsJsonArray : JsonArray) : List<RecommendSection> {
        val recommendSections = arrayListOf<RecommendSection>()
        for (recommendSectionJsonElement in recommendSectionsJsonArray) {
            val recommendSectionJsonObj = recommendSectionJsonElement.asJsonObject
            val name = recommendSectionJsonObj.get("title").asString
            val recommendSubsectionJsonArray = recommendSectionJsonObj.get("sub_sections").asJsonArray
            val recommendSubsections = parseRecommendSubsections(recommendSubsectionJsonArray)
            recommendSections.add(RecommendSection(name, recommendSubsections))
        }
        return recommendSections
    }

    /**
     * Keys "title", "type" and "items" are required and read without null checks, while "next" may
     * be JSON null.
     */
    private fun parseRecommendSubsections(recommendSubSectionJsonArray : JsonArray) : List<RecommendSubsection> {
        val subSections = arrayListOf<RecommendSubsection>()
        for (recommendSubSectionJsonElement in recommendSubSectionJsonArray) {
            val recommendSubSectionJsonObj = recommendSubSectionJsonElement.asJsonObject
            val name = recommendSubSectionJsonObj.get("title").asString
            // A JSON null "next" becomes Kotlin null, which marks a subsection with no further
            // page.
            val nextUrl = recommendSubSectionJsonObj.get("next").asStringOrNull()
            val type = recommendSubSectionJsonObj.get("type").asString
            val recommendSubSectionItemJsonArray = recommendSubSectionJsonObj.get("items").asJsonArray
            val recommendSubSectionItems = parseRecommendSubsectionItems(recommendSubSectionItemJsonArray)
            subSections.add(RecommendSubsection(name, nextUrl, type, recommendSubSectionItems))
        }
        return subSections
    }

    /**
     * The item's "type" is read before "data" because it decides how "data" is deserialized
     * further down.
     */
    private fun parseRecommendSubsectionItems(recommendSubSectionItemJsonArray : JsonArray) : List<RecommendSubsectionItem> {
        val subSectionItems = arrayListOf<RecommendSubsectionItem>()

        for (recommendSubSectionItemJsonElement in recommendSubSectionItemJsonArray) {
            val recommendSubSectionItemsJsonObj = recommendSubSectionItemJsonElement.asJsonObject
            val title = recommendSubSectionItemsJsonObj.get("title").asString
            val type = recommendSubSectionItemsJsonObj.get("type").asString
            // asInt fails if "id" is missing or not numeric, which aborts the whole response.
            val id = recommendSubSectionItemsJsonObj.get("id").asInt
            val imageUrlJsonElement = recommendSubSectionItemsJsonObj.get("image_url")
            val imageUrl = imageUrlJsonElement.asStringOrNull()
            // Since we can't know the type in this moment,
            // we can't use regular deserialize method here yet, too.
            val recommendSubSectionDataJsonObj = recommendSubSectionItemsJsonObj.get("data").asJsonObject
            // The same "type" string is stored on the item and also passed here to choose the data
            // class.
            val recommendSubSectionItemData = parseRecommendSubsectionItemData(recommendSubSectionDataJsonObj, type)
            subSectionItems.add(RecommendSubsectionItem(title, type, id, imageUrl, recommendSubSectionItemData))
        }

        return subSectionItems
    }

    /**
     * For example, type "api.series" maps the object to SeriesData and "api.video" to VideoData;
     * any other value throws IllegalArgumentException, so one unknown item type fails the entire
     * response.
     */
    private fun parseRecommendSubsectionItemData(recommendSubSectionDataJsonObj : JsonObject, type : String) : RecommendSubsectionItemData {
        return when (type) {
            API_SERIES_TYPE -> {
                gson.fromJson<RecommendSubsectionItemData.SeriesData>(recommendSubSectionDataJsonObj, RecommendSubsectionItemData.SeriesData::class.java)
            }

            API_VIDEO_TYPE -> {
                gson.fromJson<RecommendSubsectionItemData.VideoData>(recommendSubSectionDataJsonObj, RecommendSubsectionItemData.VideoData::class.java)
            }

            else -> throw IllegalArgumentException("Unknown recommended item type : $type")
        }
    }

    /**
     * A JsonNull value becomes null and anything else is read through asString, which lets
     * optional string fields such as "next" and "image_url" hold JSON null.
     */
    private fun JsonElement.asStringOrNull() : String? {
        return if (this is JsonNull) {
            null
        } else {
            this.asString
        }
    }
}
