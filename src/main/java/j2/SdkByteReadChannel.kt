/*
 * Drains a read channel into a stream or buffer, looping until the data ends or the channel
 * closes.
 */
package j2

public suspend fun ByteReadChannel.readAll(
    stream: ByteStream
): Long = kotlinx.coroutines.withContext(k2.i_2.a.a()) {
    var total = 0L
    val writeStream = stream.asBufferedStream()
    while (true) {
        // Reads at most 16 KiB per pass, and a count of -1 ends the loop.
        val count = read(writeStream.buffer, 16 * 1024)
        if (count == -1L) break
        writeStream.flush()
        total += count
    }

    writeStream.flush()
    total
}

public suspend fun ByteReadChannel.readRemaining(buffer: SdkBuffer) {
    do {
        read(buffer, limit = Long.MAX_VALUE)
    } while (!isClosedForRead)
}

public suspend fun ByteReadChannel.readToBuffer(): SdkBuffer =
    SdkBuffer().also { readRemaining(it) }
