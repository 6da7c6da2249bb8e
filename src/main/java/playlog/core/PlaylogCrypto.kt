package playlog.core

import android.util.Base64
import android.util.Log
import app.di2.AppService
import app.util.DeviceUtils
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.raltenia.playback.Logger

/**
 * Crypto helpers for playlog.
 */
open class PlaylogCrypto {

    /**
     * rawAesPair holds the plain AES key and IV, and encryptedAesPair holds the same bytes
     * RSA-encrypted. hasKeys() needs all four set.
     */
    private var rawAesPair = AesKeyPair()
    private var encryptedAesPair = AesKeyPair()

    /**
     * Creates a cipher for encrypting playlog.
     *
     * @return a new cipher for encrypting playlog.
     */
    fun createCipher(): Cipher? = try {
        newCipher(rawAesPair)
    } catch (e: GeneralSecurityException) {
        // The keys are purged only when the exception has a non-empty message. null is returned
        // either way.
        e.message?.let { errString ->
            if (errString.isNotEmpty()) {
                clearKeysAndReport(errString)
            }
        }
        null
    }

    /**
     * Draws a random 16-byte key and a 16-byte IV, which is AES-128 with one full CTR counter
     * block.
     */
    fun generateAesPair(): AesKeyPair {
        val random = SecureRandom()
        val pair = AesKeyPair()
        pair.key = ByteArray(16)
        pair.iv = ByteArray(16)
        random.nextBytes(pair.key)
        random.nextBytes(pair.iv)
        return pair
    }

    fun initEncryptionKeys() {
        val errString = try {
            val oldKey = AppService.preference.playlog.rawAESIV
            // A stored pair is reused, so it survives restarts. A new one is generated and stored
            // only when the preference is empty.
            if (oldKey.isEmpty()) {
                rawAesPair = generateAesPair()
                AppService.preference.playlog.rawAESIV =
                        AesKeyEncoder(
                                rawAesPair).encode()
                Log.i(TAG, "Create new encrypted key successfully ")
            } else {
                rawAesPair = AesKeyPair(AesKeyEncoder().decode(oldKey))
                Log.i(TAG, "Get old encrypted key successfully ")
            }

            // encrypt with RSA
            val publicKey = loadPublicKey()
            encryptedAesPair.key = rsaEncrypt(rawAesPair.key, publicKey)
            encryptedAesPair.iv = rsaEncrypt(rawAesPair.iv, publicKey)
            Log.i(TAG, "Get encrypted AES pair")

            null

        } catch (e: Exception) {
            e.message
        }
        // Any failure, such as a bad stored pair or public key, wipes the stored pair so the next
        // init generates one. An exception with a null or empty message skips this.
        errString?.let { errorString ->
            if (errorString.isNotEmpty()) {
                AppService.preference.playlog.rawAESIV = ""
                clearKeysAndReport(errorString)
            }
        }

    }

    /**
     * Returns encrypted AES IV.
     */
    fun getEncryptedIv(): String = DeviceUtils.bytesToHex(encryptedAesPair.iv)

    /**
     * Returns encrypted AES key.
     */
    fun getEncryptedKey(): String = DeviceUtils.bytesToHex(encryptedAesPair.key)


    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun loadPublicKey(): PublicKey {
        val pubKey = AppService.preference.playlog.playLogRSAKey
        // The preference holds a Base64 X.509 SubjectPublicKeyInfo, which is decoded to DER before
        // parsing.
        val keyBytes = Base64.decode(pubKey.toByteArray(Charsets.UTF_8),
                Base64.DEFAULT)
        val spec = X509EncodedKeySpec(keyBytes)
        return KeyFactory.getInstance("RSA")
                .generatePublic(spec)
    }

    /**
     * Returns hex encoded HMAC-MD5 hash of the given string.
     */
    fun signWithHmac(str: String): String {
        // The HMAC key is the raw AES key. The result is empty when any of the four key parts is
        // missing.
        return if (hasKeys()) hmacMd5(rawAesPair.key, str)
        else ""
    }


    /**
     * Purge keys and log a failure.
     *
     * @param reason a reason for logging a failure.
     */
    fun clearKeysAndReport(reason: String?) {
        // Clearing the preference forces a fresh pair on the next initEncryptionKeys().
        AppService.preference.playlog.rawAESIV = ""
        rawAesPair.key = null
        rawAesPair.iv = null
        encryptedAesPair.key = null
        encryptedAesPair.iv = null
        Logger.error(reason)
    }

    fun hasKeys(): Boolean {
        return rawAesPair.key != null
                && rawAesPair.iv != null
                && encryptedAesPair.key != null
                && encryptedAesPair.iv != null
    }


    /**
     * Callers of this method store the RSA key and re-derive the wrapped pair one at a time.
     */
    @Synchronized
    fun setPlayLogKey(key: String) {
        AppService.preference.playlog.playLogRSAKey = key
        initEncryptionKeys()
    }


    companion object CryptoUtils {

        /**
         * Returns HMAC-MD5 hashed string of the given data.
         *
         * @param key  The MAC shared key.
         * @param message The data being signed.
         * @return Hex encoded HMAC-MD5 hashed string.
         */
        private fun hmacMd5(key: ByteArray, message: String): String {
            var result: ByteArray? = null
            var errString: String? = null
            try {
                val algKeySpec = SecretKeySpec(key, "HmacMD5")
                val mac = Mac.getInstance("HmacMD5")
                mac.init(algKeySpec)
                result = mac.doFinal(message.toByteArray(Charsets.UTF_8))
            } catch (exception_: GeneralSecurityException) {
                errString = exception_.message
            } catch (exception_: IllegalArgumentException) {
                errString = exception_.message
            }
            // Any failure yields an empty string, the same value signWithHmac returns without
            // keys.
            if (result == null) {
                return ""
            }
            if (errString != null && errString.isNotEmpty()) {
                Logger.error(errString)
                return ""
            }
            return DeviceUtils.bytesToHex(result)
        }

        /**
         * Creates a new initialized cipher object for play log file
         * encryption.
         *
         * @param aesPair Raw AES key and IV.
         * @return a new playlog cipher object.
         * @throws GeneralSecurityException
         */
        fun newCipher(aesPair: AesKeyPair): Cipher {
            // CTR needs no padding, so the ciphertext is as long as the input, e.g. 100 bytes in,
            // 100 bytes out.
            val playLogCipher = Cipher.getInstance("AES/CTR/NoPadding")
            val aesKeySpec = SecretKeySpec(aesPair.key, "AES")
            val ivSpec = IvParameterSpec(aesPair.iv)
            playLogCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, ivSpec)
            return playLogCipher
        }


        /**
         * Encrypts the contents of a byte array with a public RSA key.
         *
         * @param bytes content to encrypt.
         * @param pk    public key to use for encryption.
         * @return the encrypted result.
         * @throws GeneralSecurityException
         */
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        private fun rsaEncrypt(bytes: ByteArray, pk: PublicKey): ByteArray {
            // PKCS#1 v1.5 limits input to the key size minus 11 bytes, e.g. 245 bytes for a
            // 2048-bit key, with a 256-byte output. 16-byte inputs always fit.
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, pk)
            return cipher.doFinal(bytes)
        }

        private val TAG = PlaylogCrypto::class.java.simpleName
    }


}
