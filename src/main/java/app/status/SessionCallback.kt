package app.status

/**
 * Told when a web page session starts (the web page's presenter calls it as its page opens).
 */
interface SessionCallback {
    fun start()
}
