package unnamed;

/** Registers the quick actions message handlers with a messenger. */
public interface QuickActionsApi {
  /**
   * Sets up {@code api} to handle messages through the {@code binaryMessenger}, or removes the
   * handlers when {@code api} is null.
   */
  static void setup(PigeonMessenger binaryMessenger, QuickActions api) {
    {
      // Each channel name is the full Pigeon method path, and it has to match the name the Dart
      // side sends on, or calls to this method get no handler.
      PigeonChannel channel =
          new PigeonChannel(
              binaryMessenger, "dev.flutter.pigeon.quick_actions_android.AndroidQuickActionsApi.getLaunchAction", ChannelCodec.INSTANCE, null);

      if (api != null) {
        // The second argument picks which QuickActions method the handler calls: 0 here, 1 and 2
        // for the next two channels.
        channel.setMessageHandler(new ShortcutHandler(
                   api, 0 ));
      } else {
        // A null api clears all three channels, so handlers registered by an earlier setup call
        // stop receiving messages.
        channel.setMessageHandler(null);
      }
    }
    {
      PigeonChannel channel =
          new PigeonChannel(
              binaryMessenger, "dev.flutter.pigeon.quick_actions_android.AndroidQuickActionsApi.setShortcutItems", ChannelCodec.INSTANCE, null);

      if (api != null) {
        channel.setMessageHandler(new ShortcutHandler(
                   api, 1 ));
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      PigeonChannel channel =
          new PigeonChannel(
              binaryMessenger, "dev.flutter.pigeon.quick_actions_android.AndroidQuickActionsApi.clearShortcutItems", ChannelCodec.INSTANCE, null);

      if (api != null) {
        channel.setMessageHandler(new ShortcutHandler(
                   api, 2 ));
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
