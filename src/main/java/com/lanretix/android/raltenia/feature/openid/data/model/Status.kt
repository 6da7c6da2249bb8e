/*
 * Status block carried alongside the duplicate-subscription data in a response.
 */
package com.lanretix.android.raltenia.feature.openid.data.model

data class Status(
    val message: String,
    val subtype: String,
    val type: String
)
