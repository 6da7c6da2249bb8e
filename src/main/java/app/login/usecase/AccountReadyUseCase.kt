/*
 * Combines the repository auth status with a stored cold-start flag.
 */
package app.login.usecase

import app.prefs.NeedToShowPrefs
import login.account.AccountApi

class AccountReadyUseCase(private val loginRepository: AccountApi) {

    /**
     * 驗證狀態碼為 0 且冷啟動尚未顯示時回傳 true
     */
    fun isAccountReady(): Boolean {
        // The prefs read runs only when the code is 0, since && short-circuits.
        return loginRepository.getAuthStatusCode() == 0 &&
            !NeedToShowPrefs().isColdStartShown()
    }
}
