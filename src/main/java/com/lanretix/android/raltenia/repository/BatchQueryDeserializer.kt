/*
 * Parses a batch query response with a fresh Gson and removes, in place, every item whose itemData
 * is null. It then rejects the response if no items remain, so callers only ever receive a
 * response with at least one item that carries data.
 */
package com.lanretix.android.raltenia.repository

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import app.raltenia.error.DeserializationException
import java.lang.reflect.Type

class BatchQueryDeserializer : JsonDeserializer<BatchQueryResponseData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BatchQueryResponseData {
        // A null parse result, as when json is null, becomes a DeserializationException.
        val batchQueryResponse = Gson().fromJson<BatchQueryResponseData>(json, BatchQueryResponseData::class.java)
                ?: throw DeserializationException("The batch query response item parse failed.")
        val batchQueryItemList = batchQueryResponse.data.items as MutableList<BatchQueryItem>

        // Drop items without data from the parsed response itself
        batchQueryItemList.removeAll { batchQueryItem ->
            batchQueryItem.itemData == null
        }
        // This throws even when the raw list had items, if every one of them lacked itemData.
        if (batchQueryItemList.isEmpty()) {
            throw DeserializationException("The batch query response item should not be empty.")
        }

        return batchQueryResponse
    }
}
