/*
 * Picks a message: the cause's first, then the exception's own, then the default.
 */
package app.util2

import app.login.ErrorType

fun Exception.messageOrDefault() = this.cause?.message
    ?: this.message
    ?: ErrorType.DEFAULT.message
