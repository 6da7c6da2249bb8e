package com.lanretix.android.raltenia.feature.login.data.model

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * data is nullable but has no default, so it must be passed explicitly.
 */
data class UserNameWithEmailResponse(
    @c_2("status") private var status: Status,
    @c_2("data") var data: String?
)
