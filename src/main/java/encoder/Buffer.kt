/*
 * Builds an EncodingBufferImpl, keyless unless hasKeys is set.
 */
package encoder

fun createBuffer(hasKeys: Boolean = false): EncodingBuffer {
    return EncodingBufferImpl(hasKeys = hasKeys)
}
