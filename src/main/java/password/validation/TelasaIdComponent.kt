package password.validation

/**
 * NO_SPECIFY is the default component of TelasaIdInputBundle.
 */
enum class TelasaIdComponent {
    // 電子郵件
    EMAIL,
    // 生日
    BIRTHDATE,
    // 原密碼
    OLD_PASSWORD,
    // 密碼
    PASSWORD,
    // 確認妥密碼
    REPEAT_PASSWORD,
    // 驗證碼
    EMAIL_VERIFICATION_CODE,
    // 非指定輸入
    NO_SPECIFY,
}
