/*
 * Converts streams to their buffered forms, reusing any that already implement them, and wraps
 * byte arrays as writable streams.
 */
package j2

internal fun ByteStream.asBufferedStream(): BufferedByteStream =
    this as? BufferedByteStream ?: BufferedByteStreamAdapter(mp.k0_2.b(k2.c_2.b(this)))

internal fun ByteWriteStream.asBufferedWriteStream(): BufferedByteWriteStream =
    this as? BufferedByteWriteStream ?: BufferedByteWriteStreamAdapter(mp.k0_2.c(k2.c_2.c(this)))

public fun ByteArray.wrapBytes(): ByteWriteStream {
    return ByteArrayStream(this)
}
