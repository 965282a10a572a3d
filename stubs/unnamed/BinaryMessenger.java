package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * Flutter engine stand-in (host): an in-memory binary messenger. It keeps one handler per channel
 * name for the messages that Dart sends, and hands what the app sends to Dart to {@link #dart},
 * which plays the Dart side and returns its reply (null: no handler there).
 */
public final class BinaryMessenger {
    private final Map<String, PluginBridge> handlers = new HashMap<>();
    public BiFunction<String, ByteBuffer, ByteBuffer> dart = (channel, message) -> null;

    public void setMessageHandler(String channel, PluginBridge handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** App to Dart. */
    public void send(String channel, ByteBuffer message, ReplyHandler callback) {
        // The reply arrives synchronously, before send returns; Flutter delivers it later.
        ByteBuffer reply = dart.apply(channel, message);
        if (callback != null) {
            callback.reply(reply);
        }
    }

    /** Dart to app; false when no handler is registered on the channel. */
    public boolean dispatch(String channel, ByteBuffer message, Consumer<ByteBuffer> reply) {
        PluginBridge handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
