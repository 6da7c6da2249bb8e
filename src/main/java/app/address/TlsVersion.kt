/*
 * Lists TLS versions oldest to newest, so ordinal order matches version order.
 */
package app.address

enum class TlsVersion {
    TLS_1_0,
    TLS_1_1,
    TLS_1_2,
    TLS_1_3
}
