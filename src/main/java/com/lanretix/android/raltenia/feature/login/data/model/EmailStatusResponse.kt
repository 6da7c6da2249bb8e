package com.lanretix.android.raltenia.feature.login.data.model

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * status must always be supplied; data defaults to null and is the only public field.
 */
data class EmailStatusResponse(
    @c_2("status")
    private var status: Status,
    @c_2("data")
    var data: EmailStatus? = null
)
