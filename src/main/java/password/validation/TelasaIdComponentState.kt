package password.validation

/**
 * Each subclass keeps its component twice: as its own property and as telasaIdComponent.
 */
sealed class TelasaIdComponentState(val telasaIdComponent: TelasaIdComponent) {
    /**
     * Nothing ties a subclass to a matching component, so EmailComponentState accepts any
     * TelasaIdComponent value.
     */
    class EmailComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    class BirthdateComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    class OldPasswordComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    class PasswordComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    class RepeatPasswordComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    // 驗證碼
    class EmailVerificationCodeComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
    // 非指定輸入
    class NoSpecifyComponentState(val component: TelasaIdComponent): TelasaIdComponentState(component)
}
