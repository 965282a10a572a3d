/*
 * Pairs a call channel with a CameraMessenger built over that channel and a PluginBridge created
 * from the messenger and handler.
 */
package unnamed;

public final class ChannelBundle {

    public final CallChannel channel;
    public final CameraMessenger handler;

    public ChannelBundle(
            Messenger messenger,
            CallChannel channel,
            ChannelHandler channelHandler
    ) {
        PluginBridge bridge = new PluginBridge(messenger, 6, channelHandler, false);
        this.channel = channel;
        this.handler = new CameraMessenger(channel, bridge, channelHandler, 2);
    }
}
