package unnamed;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/**
 * Flutter engine stand-in (host): wraps a {@link MethodCallHandler} as the binary handler of a
 * channel: decodes the call, runs the handler and encodes its answer as the reply.
 */
public final class PluginBridge {
    private final MethodChannel channel;
    private final MethodCallHandler handler;

    public PluginBridge(MethodChannel channel, MethodCallHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    public void onMessage(ByteBuffer message, Consumer<ByteBuffer> reply) {
        MethodCodec codec = channel.codec;
        try {
            handler.onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
                @Override
                public void success(Object result) {
                    reply.accept(codec.encodeSuccessEnvelope(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.accept(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.accept(null);
                }
            });
        } catch (RuntimeException e) {
            // Details are null here; Flutter sends the exception's stack trace instead.
            reply.accept(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
    }
}
