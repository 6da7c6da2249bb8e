/*
 * Turns serializable values into a byte payload by forwarding each encoding call to one private
 * EncodingBuffer, so the order of calls is the order of writes. The class fills all four encoder
 * roles and returns itself from every begin call, so nested structures and collections share the
 * same buffer. Element, structure and collection calls write the descriptor's key before the
 * value, while plain encodeString, encodeInt and encodeBoolean write no key. Each begin must be
 * paired with its end, which encodeStructure and encodeCollection do around the caller's block.
 */
package encoder

import serialization.CollectionEncoder
import serialization.CompositeEncoder
import serialization.Encoder
import serialization.ListEncoder
import serialization.SerialDescriptor
import serialization.SerializationException
import serialization.SerializationStrategy

class PayloadEncoder : Encoder, CompositeEncoder, CollectionEncoder, ListEncoder {
    private val buffer: EncodingBuffer = createBuffer()

    /**
     * Throws SerializationException whenever the buffer returns null instead of bytes.
     */
    override fun toByteArray(): ByteArray = buffer.toByteArray() ?: throw SerializationException("Serializer payload is empty")

    override fun encodeString(value: String) {
        buffer.writeString(value)
    }

    /**
     * The key is written before beginObject, so the whole object becomes the value of that key.
     */
    override fun encodeStructure(descriptor: SerialDescriptor, block: (CompositeEncoder) -> Unit) {
        buffer.writeKey(descriptor.keyOf())
        beginStructure(descriptor).also(block).endStructure()
    }

    override fun encodeSerializableValue(value: SerializationStrategy) {
        value.serialize(this)
    }

    /**
     * Opens a list without writing a key, so a key, if needed, must already have been written by
     * the caller.
     */
    override fun beginCollection(descriptor: SerialDescriptor): ListEncoder {
        buffer.beginList()
        return this
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, value: Int) {
        buffer.writeKey(descriptor.keyOf())
        this.encodeInt(value)
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, value: Boolean) {
        buffer.writeKey(descriptor.keyOf())
        this.encodeBoolean(value)
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        buffer.beginObject()
        return this
    }

    override fun endStructure() {
        buffer.endObject()
    }

    fun encodeBoolean(value: Boolean) {
        buffer.writeBoolean(value)
    }

    override fun encodeSerializableElement(descriptor: SerialDescriptor, value: SerializationStrategy) {
        buffer.writeKey(descriptor.keyOf())
        value.serialize(this)
    }

    override fun beginCollectionEncoding(descriptor: SerialDescriptor): CollectionEncoder {
        buffer.beginList()
        return this
    }

    /**
     * endList and endCollection both close a list the same way, so either can end a list opened by
     * beginCollection or beginCollectionEncoding.
     */
    override fun endList() {
        buffer.endList()
    }

    override fun endCollection() {
        buffer.endList()
    }

    /**
     * The key is written in both branches, so a null value still leaves the key in the payload,
     * followed by writeNull.
     */
    override fun encodeNullableString(key: String, value: String?) {
        buffer.writeKey(key)
        if (value != null) {
            this.encodeString(value)
        } else {
            buffer.writeNull()
        }
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, value: String) {
        buffer.writeKey(descriptor.keyOf())
        this.encodeString(value)
    }

    /**
     * Unlike beginCollection, this writes the key first, then opens and closes the list around the
     * block.
     */
    override fun encodeCollection(descriptor: SerialDescriptor, block: (CollectionEncoder) -> Unit) {
        buffer.writeKey(descriptor.keyOf())
        beginCollectionEncoding(descriptor).also(block).endCollection()
    }

    fun encodeInt(value: Int) {
        buffer.writeInt(value)
    }

    companion object {
        val NON_FINITE_DOUBLES = setOf(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NaN)
        val NON_FINITE_FLOATS = setOf(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NaN)
    }
}
