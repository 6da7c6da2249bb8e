package playlog.core;

/**
 * The play log's AES key and IV (raw, or RSA-encrypted for the upload). Either part is null
 * until it is set, and again after the keys are purged.
 */
public class AesKeyPair {
    public byte[] key;
    public byte[] iv;

    public AesKeyPair() {
    }

    /**
     * Takes the key and IV back out of the bytes {@link AesKeyEncoder#decode} returns.
     */
    public AesKeyPair(byte[] keyAndIv) {
        int half = keyAndIv.length / 2;
        key = java.util.Arrays.copyOfRange(keyAndIv, 0, half);
        iv = java.util.Arrays.copyOfRange(keyAndIv, half, keyAndIv.length);
    }
}
