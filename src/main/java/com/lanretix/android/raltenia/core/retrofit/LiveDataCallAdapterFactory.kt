/*
 * Lets service methods declare LiveData<ApiResponse<T>> return types by giving Retrofit a
 * LiveDataCallAdapter for T.
 */
package com.lanretix.android.raltenia.core.retrofit

import androidx.lifecycle.LiveData
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * A Retrofit call adapter that converts the Call into a LiveData of [ApiResponse].
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null tells Retrofit that this factory does not handle the type, so the next
        // registered factory is tried.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawType(observableType)
        // Both checks throw IllegalArgumentException when Retrofit sets up the method, for example
        // for a return type of LiveData<String>.
        require(rawObservableType			== ApiResponse::class.java) { "type must be a resource" }
        require(observableType is ParameterizedType) { "resource must be parameterized" }
        // For LiveData<ApiResponse<UserInfoDto>>, this yields UserInfoDto, which is the type the
        // converter decodes.
        val bodyType = getParameterUpperBound(0, observableType)
        return LiveDataCallAdapter<Any>(bodyType)
    }
}
