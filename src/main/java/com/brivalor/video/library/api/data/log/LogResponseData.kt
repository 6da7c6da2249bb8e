package com.brivalor.video.library.api.data.log

import com.brivalor.video.library.api.data.Status
import va.c_2

data class LogResponseData(
    @c_2("status") val status: Status,
    @c_2("data") val data: DataBean
) {
    /**
     * The list under the result entry is exposed as the property key.
     */
    data class DataBean(
        @c_2("result") val key: List<Boolean>
    )
}
