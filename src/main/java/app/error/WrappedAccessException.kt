package app.error

/**
 * Simple wrapper for [IllegalAccessException].
 */
class WrappedAccessException(cause: IllegalAccessException) : Exception(cause)
