/*
 * Two singleton states with no data: initial and completed.
 */
package password.validation

/**
 * 用戶TelasaId驗證狀態
 */
sealed class PasswordValidationState {
    object InitialState : PasswordValidationState()
    object CompletedState : PasswordValidationState()
}
