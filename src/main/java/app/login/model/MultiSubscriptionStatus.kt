/*
 * Pairs a multiple-subscription flag with the list of duplicate email types found.
 */
package app.login.model

import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType

data class MultiSubscriptionStatus(
    val hasMultipleSubscription: Boolean,
    val duplicateSubscriptionIdTypes: List<DuplicateEmailType>
)
