/*
 * Pairs an optional value with a load state and an optional message. The factories build SUCCESS
 * with no message and ERROR with one, and covariant T lets a Resource<String> pass as a
 * Resource<Any>.
 */
package com.brivalor.video.library.api.data

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {

        fun <T>createSuccess(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T>createError(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }
    }

}
