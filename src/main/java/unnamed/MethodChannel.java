package unnamed;

import java.nio.ByteBuffer;

/** A named channel that sends method calls, encoded with a {@link MethodCodec}, through a {@link BinaryMessenger}. */
public final class MethodChannel {
    public final BinaryMessenger client;
    public final String channel;
    public final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        // Defaults to StandardCodec.INSTANCE.
        this(messenger, name, StandardCodec.INSTANCE);
    }

    /**
     * Messenger, name and codec are fixed once built, so every call on this channel uses this
     * codec.
     */
    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.client = messenger;
        this.channel = name;
        this.codec = codec;
    }

    /**
     * Registers a method call handler on this channel.
     *
     * @param handler the handler, or null to deregister.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        // A null handler registers null with the messenger, deregistering the channel. Otherwise
        // the handler is wrapped before registration.
        PluginBridge binaryHandler =
                handler == null ? null : new PluginBridge(this, handler);
        client.setMessageHandler(channel, binaryHandler);
    }

    /**
     * Invokes a method on this channel.
     *
     * @param method the name of the method to be invoked.
     * @param args the argument, possibly null.
     * @param subscriber receives the reply, or null.
     */
    public void invokeMethod(String method, Object args, MethodResult subscriber) {
        // The call is encoded with this channel's codec. A reply handler exists only if subscriber
        // is non-null; otherwise the reply goes to no handler here.
        MethodCall descriptor = new MethodCall(method, args);
        ByteBuffer encodedInvocation = codec.encodeMethodCall(descriptor);
        // The reply wrapper gets this channel, whose codec encoded the call.
        ReplyHandler handlerRef = subscriber == null ? null : new ReplyHandler(this, subscriber);
        client.send(channel, encodedInvocation, handlerRef);
    }
}
