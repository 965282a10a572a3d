package unnamed;

import java.nio.ByteBuffer;

/** Flutter engine stand-in (host): turns method calls and their answers into bytes and back. */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** A success envelope gives one element, an error envelope three (code, message, details). */
    Object[] decodeEnvelope(ByteBuffer envelope);
}
