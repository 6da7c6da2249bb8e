/*
 * Converts a duplicate-subscription response into a MultiSubscriptionStatus, mapping each returned
 * id through DuplicateEmailType.getType.
 */
package com.lanretix.android.raltenia.feature.openid.data.mapper

import app.login.model.MultiSubscriptionStatus
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.openid.data.model.DuplicateSubscriptionDto

fun DuplicateSubscriptionDto.toMultiSubscriptionStatus(): MultiSubscriptionStatus {
    // A duplicate is reported whenever at least one id came back, so an empty list gives false and
    // no email types.
    val hasDuplicate = duplicateSubscriptionData.duplicateSubscriptionId.isNotEmpty()
    val emailTypes = duplicateSubscriptionData.duplicateSubscriptionId.map { DuplicateEmailType.getType(it) }
    return MultiSubscriptionStatus(hasDuplicate, emailTypes)
}
