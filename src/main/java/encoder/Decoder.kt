/*
 * Wraps a raw payload in a ByteTokenReader for token-by-token reading.
 */
package encoder

fun createDecoder(payload: ByteArray): TokenReader {
    return ByteTokenReader(payload)
}
