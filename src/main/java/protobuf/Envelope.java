/*
 * Immutable holder for one Payload, encoded as protobuf field 1 and serialized through h0_2.a.
 */
package protobuf;

import qa.h0_2;
import com.google.firebase.encoders.proto.Protobuf;

public final class Envelope {

    /**
     * Built from an empty Builder, so its payload is null.
     */
    public static final Envelope DEFAULT = new Builder().build();

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Payload payload = null;

        public Builder() {
        }

        /**
         * Returns the builder so calls can be chained; build can run more than once, and each call
         * makes a new Envelope.
         */
        public Builder setPayload(Payload payload) {
            this.payload = payload;
            return this;
        }

        public Envelope build() {
            return new Envelope(payload);
        }
    }

    public final Payload payload;

    /**
     * The annotation maps this getter to protobuf field number 1 for the encoder.
     */
    @Protobuf(tag = 1)
    public Payload getPayload() {
        return payload;
    }

    public Envelope(Payload payload) {
        this.payload = payload;
    }

    public byte[] toByteArray() {
        return h0_2.a(this);
    }
}
