/*
 * Routes encoding to one of two static encoders, chosen once by kind: 0 selects the JSON builder's
 * encoder, and any other value selects the protobuf one.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

public final class EncoderWrapper implements ObjectEncoder {
    public final int kind;

    public EncoderWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object context) {
        switch (this.kind) {
            case 0:
                JsonDataEncoderBuilder.b(value, (ObjectEncoderContext) context);
                break;
            default:
                ProtobufEncoder.Builder.a(value, (ObjectEncoderContext) context);
        }
    }
}
