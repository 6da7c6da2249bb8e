/*
 * Nested part of AuthenticationResult that holds the device group key and the device key, both
 * nullable.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class NewDeviceMetadata(
    @SerializedName("DeviceGroupKey")
    private var deviceGroupKey: String? = null,
    @SerializedName("DeviceKey")
    private var deviceKey: String? = null
)
