/*
 * Holds form input strings, each empty by default, with optional password rule results and the
 * field concerned, NO_SPECIFY by default.
 */
package password.validation

data class TelasaIdInputBundle(
    val email: String = "",
    val birthdate: String = "",
    val oldPassword: String = "",
    val password: String = "",
    val repeatPassword: String = "",
    // 用戶輸入得email驗證碼
    val emailVerificationCode: String = "",
    val passwordRuleBundle: PasswordRuleBundle? = null,
    val component: TelasaIdComponent = TelasaIdComponent.NO_SPECIFY
)
