package com.brivalor.video.library.api.data

import va.c_2

/**
 *  Api response base
 */
data class BaseApiResponse(
    @c_2("status")
    private val status: Status? = null,

    @c_2("data")
    private val data: Any? = null

){
    /**
     * status and data default to null when their keys are missing.
     */
    fun getStatus() = status

    /**
     * data is untyped, so callers must cast it.
     */
    fun getData() = data

}
