/*
 * Supplies the login type last stored in SettingsPrefs, read afresh on every call with no
 * conversion.
 */
package search2

import app.login.LoginType
import app.prefs.SettingsPrefs
import javax.inject.Inject

/**
 * 登入的方式的提供者
 *
 */
class LastSignInTypeProvider @Inject constructor(
    private val preference: SettingsPrefs
) {

    /**
     * 取得上次登入的類型（LoginType）
     *
     * @return 上次使用的登入類型
     */
    fun getLastSignInType(): LoginType {
        return preference.lastLoginType
    }
}
