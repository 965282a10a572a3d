package unnamed;

import java.nio.ByteBuffer;

/** Flutter engine stand-in (host): hands Dart's reply to a method call to its {@link MethodResult}. */
public final class ReplyHandler {
    private final MethodChannel channel;
    private final MethodResult subscriber;

    public ReplyHandler(MethodChannel channel, MethodResult subscriber) {
        this.channel = channel;
        this.subscriber = subscriber;
    }

    public void reply(ByteBuffer reply) {
        if (reply == null) {
            subscriber.notImplemented();
            return;
        }
        // Decoding failures propagate here; Flutter logs them instead.
        Object[] envelope = channel.codec.decodeEnvelope(reply);
        if (envelope.length == 1) {
            subscriber.success(envelope[0]);
        } else {
            subscriber.error((String) envelope[0], (String) envelope[1], envelope[2]);
        }
    }
}
