package app.externalapps

/**
 * Outcomes of account operations; only email update has a failure constant here.
 */
enum class AccountResult {
    /**
     * Update the user email successfully.
     */
    UPDATE_EMAIL_SUCCESS,

    /**
     * Update the user email failed.
     */
    UPDATE_EMAIL_FAILED,

    /**
     * Change the new password successfully.
     */
    CHANGE_PASSWORD_SUCCESS,

    /**
     * The session of the user sign-in is expired.
     */
    SESSION_EXPIRED,

    /**
     * Reset the password successfully.
     */
    RESET_PASSWORD_SUCCESS
}
