/*
 * Tab loading ends idle, failed, empty or successful. Only success carries the tabs, target tab
 * type, showcase flag and optional duplicate-email types.
 */
package app.state2

import tab.TabConfig
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType

sealed class TabState {
    object Idle : TabState()

    object ErrorState : TabState()

    object EmptyState : TabState()

    data class SuccessState(
        val tabs: List<TabConfig>,
        val targetTabType: Int,
        val isMyPageShowcaseEnabled: Boolean,
        val duplicateEmailTypes: List<DuplicateEmailType>?,
    ) : TabState()
}
