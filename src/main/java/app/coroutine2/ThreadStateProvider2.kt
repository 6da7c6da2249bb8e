/*
 * An interface with a single method that yields the current ThreadStateProvider; holder always
 * yields ThreadStateProvider.holder.
 */
package app.coroutine2

fun interface ThreadStateProvider2 {

    // 获取当前
    fun current(): ThreadStateProvider

    companion object {
        val holder: ThreadStateProvider2 = object : AbstractCurrentProvider() {  }
    }

}
