/*
 * Holds the internal string codes for the sign-up and change-email flows.
 */
package app.externalapps

internal enum class EmailFlow(val value: String) {
    SIGN_UP("sign_up"),
    CHANGE_EMAIL("change_email")
}
