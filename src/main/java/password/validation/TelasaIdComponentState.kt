package password.validation

/**
 * The check result of one input field ([component]) of the TELASA ID forms. Each subclass keeps its
 * component twice: as its own property and as telasaIdComponent.
 */
sealed class TelasaIdComponentState(val telasaIdComponent: TelasaIdComponent) {
    /**
     * Nothing ties a subclass to a matching component, so Duplicate accepts any
     * TelasaIdComponent value.
     */
    /** The e-mail is already used by another account. */
    class Duplicate(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** Nothing was entered. */
    class Empty(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** The pool knows no account with this e-mail. */
    class NotFound(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** The pool refused the entered code. */
    class Rejected(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** The input breaks its format rules (e-mail form, date, password rules, code digits). */
    class InvalidFormat(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** The repeated password differs from the password. */
    class Mismatch(val component: TelasaIdComponent): TelasaIdComponentState(component)
    /** The input passes its checks. */
    class Valid(val component: TelasaIdComponent): TelasaIdComponentState(component)
}
