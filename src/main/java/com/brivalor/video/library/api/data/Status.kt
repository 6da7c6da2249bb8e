/*
 * Gson model for the API status block: type, subtype and message strings, each null when its key
 * is missing, exposed only through getters.
 */
package com.brivalor.video.library.api.data

import com.google.gson.annotations.SerializedName

/**
 *  Api status object
 */
data class Status(
    @SerializedName("type")
    private val type: String? = null,

    @SerializedName("subtype")
    private val subtype: String? = null,

    @SerializedName("message")
    private val message: String? = null,
) {


    fun getMessage() = message

    fun getSubtype() = subtype

    fun getType() = type
}
