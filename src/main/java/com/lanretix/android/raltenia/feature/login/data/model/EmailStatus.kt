package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * result stays null when not set, so null must be handled apart from false.
 */
data class EmailStatus(
    @c_2("result")
    var result: Boolean? = null
)
