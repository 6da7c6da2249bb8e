/*
 * Manages keys that name a remote KMS key and a data-key template, and turns each one into an
 * envelope AEAD. getPrimitive looks up the KMS client registered for the key's URI, asks it for
 * the remote Aead, and wraps that Aead together with the template in a new EnvelopeAead. The key
 * proto carries no secret bytes, which is why its material type is REMOTE. createKey copies the
 * requested format into the key's params and stamps version 0. register installs an instance in
 * the Tink Registry, and newKeyAllowed controls whether it may create new keys.
 */
package crypto.keys;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.Aead;
import primitives.KeyTypeManager;
import com.google.crypto.tink.KmsClients;
import com.google.crypto.tink.Registry;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKey;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKeyFormat;

public class KmsEnvelopeAeadKeyManager extends KeyTypeManager<KmsEnvelopeAeadKey> {

    public static void register(boolean newKeyAllowed) {
        Registry.registerKeyManager(new KmsEnvelopeAeadKeyManager(), newKeyAllowed);
    }

    public KmsEnvelopeAeadKeyManager() {
        super(
                KmsEnvelopeAeadKey.class,
                new KeyTypeManager.PrimitiveFactory<Aead, KmsEnvelopeAeadKey>(Aead.class) {
                    @Override
                    public Aead getPrimitive(KmsEnvelopeAeadKey keyProto) throws GeneralSecurityException {
                        // The same URI does two jobs: it selects the KMS client, and it names the
                        // remote key inside that client.
                        String remoteKeyType = keyProto.getParams().getKeyUri();
                        Aead remote = KmsClients.get(remoteKeyType).getAead(remoteKeyType);
                        // Each call builds a fresh EnvelopeAead from the key's template and the
                        // remote Aead, so nothing is cached between calls.
                        return new EnvelopeAead(keyProto.getParams().getDataKeyTemplate(), remote);
                    }
                });
    }

    public int getVersion() {
        // Version 0 is stamped on every new key and is also the highest version validateKey
        // accepts.
        return 0;
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public KmsEnvelopeAeadKey parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        // With the empty extension registry, no protobuf extensions are recognised while parsing.
        return KmsEnvelopeAeadKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
        // Only the version is checked here; the key URI and the data-key template are accepted as
        // they are.
        Validators.validateVersion(key.getVersion(), getVersion());
    }

    @Override
    public KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> keyFactory() {
        return new KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey>(KmsEnvelopeAeadKeyFormat.class) {
            @Override
            public KmsEnvelopeAeadKey createKey(KmsEnvelopeAeadKeyFormat format) {
                // The format becomes the key's params unchanged, and no random material is
                // generated for this key type.
                return KmsEnvelopeAeadKey.newBuilder().setParams(format).setVersion(KmsEnvelopeAeadKeyManager.this.getVersion()).build();
            }

            @Override
            public KmsEnvelopeAeadKeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public void validateKeyFormat(KmsEnvelopeAeadKeyFormat format) {
                // Nothing to validate.
            }
        };
    }
}
