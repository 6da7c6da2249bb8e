/*
 * Closes the wrapped resource once, when the inherited reference count reports a full release.
 */
package j2

import java.io.Closeable
import java.io.IOException

public open class ClosableSharedObject(private val closeable: Closeable) : SharedObject() {
    @Throws(IOException::class)
    public override fun release(): Boolean {
        val released = super.release()
        if (released) closeable.close()
        return released
    }
}
