package com.brivalor.video.library.api.data

import va.c_2

/**
 *  Api status object
 */
data class Status(
    @c_2("type")
    private val type: String? = null,

    @c_2("subtype")
    private val subtype: String? = null,

    @c_2("message")
    private val message: String? = null,
) {


    /**
     * Each field is null when the payload omits it.
     */
    fun getMessage() = message

    fun getSubtype() = subtype

    fun getType() = type
}
