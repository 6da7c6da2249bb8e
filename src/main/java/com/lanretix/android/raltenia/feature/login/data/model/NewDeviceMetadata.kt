package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * Both keys are private and default to null; they are set only through the constructor.
 */
data class NewDeviceMetadata(
    @c_2("DeviceGroupKey")
    private var deviceGroupKey: String? = null,
    @c_2("DeviceKey")
    private var deviceKey: String? = null
)
