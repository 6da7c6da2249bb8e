package com.brivalor.video.library.api.data.log

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

/**
 * The play-log RSA public key (Base64 X.509) that the upload encrypts its AES key with.
 */
data class RSAKeyResponseData(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: DataBean
) {
    data class DataBean(
        @SerializedName("key") val key: String
    )
}
