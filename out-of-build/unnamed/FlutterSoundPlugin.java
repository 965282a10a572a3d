/*
 * Flutter plugin that registers method channels: a background-service channel on engine
 * attachment, and player and recorder channels on activity attachment. The player and recorder
 * handlers are static PlaybackStates objects created on first use. A later attachment therefore
 * rebinds the existing handlers to new channels instead of replacing them. onAttachedToEngine must
 * run first, because setupChannels reads the binding that it stores.
 */
package unnamed;

import java.util.ArrayList;

public class FlutterSoundPlugin implements FlutterPlugin, ActivityAware {
    public FlutterPluginBinding pluginBinding;

    public final void setupChannels() {
        FlutterPluginBinding flutterPluginBinding = this.pluginBinding;
        // Writes the application context into a static field of ErrorUtils, overwriting any
        // earlier value.
        ErrorUtils.context = flutterPluginBinding.applicationContext;
        if (PlaybackStates.player == null) {
            PlaybackStates.player = new PlaybackStates(0);
        }
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.binaryMessenger, "xyz.canardoux.flutter_sound_player");
        PluginSlotManager pluginContext = PlaybackStates.player;
        // The slot list is created only if it is absent, so slots from an earlier attachment are
        // kept and only the channel reference is replaced.
        if (((ArrayList) pluginContext.slots) == null) {
            pluginContext.slots = new ArrayList();
        }
        pluginContext.idToName = methodChannel;
        methodChannel.setMethodCallHandler(PlaybackStates.player);
        BinaryMessenger binaryMessenger = this.pluginBinding.binaryMessenger;
        if (PlaybackStates.recorder == null) {
            PlaybackStates.recorder = new PlaybackStates(1);
        }
        MethodChannel recorderChannel = new MethodChannel(binaryMessenger, "xyz.canardoux.flutter_sound_recorder");
        PluginSlotManager recorderManager = PlaybackStates.recorder;
        if (((ArrayList) recorderManager.slots) == null) {
            recorderManager.slots = new ArrayList();
        }
        recorderManager.idToName = recorderChannel;
        recorderChannel.setMethodCallHandler(PlaybackStates.recorder);
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        // Channels are set up again on each activity attachment; reattachment after a config
        // change does not call this.
        setupChannels();
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        this.pluginBinding = flutterPluginBinding;
        new MethodChannel(flutterPluginBinding.binaryMessenger, "xyz.canardoux.flutter_sound_bgservice").setMethodCallHandler(new PluginCallHandler(this, 13));
    }

    @Override
    public final void onDetachedFromActivity() {
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    }
}
