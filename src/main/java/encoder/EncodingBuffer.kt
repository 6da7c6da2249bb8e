/*
 * Defines write calls for keyed values, lists and objects; toByteArray may return null.
 */
package encoder

interface EncodingBuffer {
    fun writeInt(value: Int)
    fun writeBoolean(value: Boolean)
    fun beginList()
    fun endObject()
    fun beginObject()
    fun writeNull()
    fun toByteArray(): ByteArray?
    fun endList()
    fun writeKey(key: String)
    fun writeString(value: String)
}
