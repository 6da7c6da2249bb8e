/*
 * Manages 32-byte symmetric XChaCha20-Poly1305 keys. createKey fills a new key with 32 random
 * bytes and version 0. validateKey insists on that version and that length. getPrimitive hands the
 * raw key bytes to XChaCha20Poly1305Cipher. The key format carries no parameters, so
 * validateKeyFormat accepts any format. register adds an instance to the Tink Registry, and
 * newKeyAllowed controls whether it may create new keys.
 */
package crypto.keys;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import cryptoutil.RandomBytes;
import com.google.crypto.tink.subtle.Validators;
import cryptoutil.XChaCha20Poly1305Cipher;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import com.google.crypto.tink.Aead;
import primitives.KeyTypeManager;
import com.google.crypto.tink.Registry;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;

public class XChaCha20Poly1305KeyManager extends KeyTypeManager<XChaCha20Poly1305Key> {
    public static void register(boolean newKeyAllowed) {
        Registry.registerKeyManager(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
    }

    public XChaCha20Poly1305KeyManager() {
        super(
                XChaCha20Poly1305Key.class,
                new KeyTypeManager.PrimitiveFactory<Aead, XChaCha20Poly1305Key>(Aead.class) {
                    @Override
                    public Aead getPrimitive(XChaCha20Poly1305Key keyProto) throws InvalidKeyException {
                        // ByteString.toByteArray returns a copy, so the cipher gets its own array,
                        // separate from the proto's bytes.
                        return new XChaCha20Poly1305Cipher(keyProto.getKeyValue().toByteArray());
                    }
                });
    }

    public int getVersion() {
        return 0;
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public XChaCha20Poly1305Key parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(XChaCha20Poly1305Key key) throws GeneralSecurityException {
        // The version is checked before the length. A key with version 1 fails here even if its
        // key value is 32 bytes long.
        Validators.validateVersion(key.getVersion(), getVersion());
        // The key must be exactly 32 bytes (256 bits). A 16-byte or 33-byte value is rejected.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public KeyTypeManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> keyFactory() {
        return new KeyTypeManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key>(XChaCha20Poly1305KeyFormat.class) {
            @Override
            public XChaCha20Poly1305Key createKey(XChaCha20Poly1305KeyFormat format) {
                // The format is ignored. Every key gets 32 fresh random bytes, which matches the
                // length validateKey requires.
                return XChaCha20Poly1305Key.newBuilder()
                        .setVersion(XChaCha20Poly1305KeyManager.this.getVersion())
                        .setKeyValue(ByteString.copyFrom(RandomBytes.generate(32)))
                        .build();
            }

            @Override
            public XChaCha20Poly1305KeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return XChaCha20Poly1305KeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public void validateKeyFormat(XChaCha20Poly1305KeyFormat format) {
                // Nothing to validate.
            }
        };
    }
}
