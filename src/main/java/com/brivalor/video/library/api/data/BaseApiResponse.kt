/*
 * Gson model for the generic API envelope: a status block and an untyped data payload, each null
 * when its key is absent.
 */
package com.brivalor.video.library.api.data

import com.google.gson.annotations.SerializedName

/**
 *  Api response base
 */
data class BaseApiResponse(
    @SerializedName("status")
    private val status: Status? = null,

    @SerializedName("data")
    private val data: Any? = null

){
    fun getStatus() = status

    fun getData() = data

}
