/*
 * Declares a closeable suspending sink that accepts buffered bytes.
 */
package j2

import java.io.Closeable

public interface ByteWriteChannel : Closeable {

    public suspend fun write(src: SdkBuffer, limit: Long = src.size)

    public fun close(cause: Throwable?): Boolean
}
