package playlog.core

import android.util.Base64

/**
 * Stores a raw AES pair in one preference string: Base64 of the key followed by the IV.
 */
class AesKeyEncoder(private val pair: AesKeyPair? = null) {

    fun encode(): String = Base64.encodeToString(pair!!.key + pair.iv, Base64.NO_WRAP)

    fun decode(encoded: String): ByteArray = Base64.decode(encoded, Base64.NO_WRAP)
}
