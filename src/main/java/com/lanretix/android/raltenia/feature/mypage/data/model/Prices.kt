/*
 * Lists pay-per-view prices under the ppv key and converts a loosely typed JSON value into that
 * list.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.raltenia.playback.Logger

data class Prices(
    @SerializedName("ppv")
    val ppvPrice: List<PPVPrice>
) {

    companion object {
        /**
         * Round-trips json through Gson text; on any exception it logs the raw value and returns
         * an empty list.
         */
        fun parseJson(gson: Gson, json: Any?): Prices {
            return try {
                gson.fromJson(gson.toJson(json), Prices::class.java)
            } catch (e: Exception) {
                Logger.error("parse json error: $json")
                Prices(emptyList())
            }
        }
    }
}
