/*
 * Holds the string codes for the two purchase types, UNLIMITED and PPV.
 */
package app.externalapps

enum class PurchaseType(val value: String) {

    UNLIMITED("unlimited"),

    PPV("ppv")
}
