/*
 * Plugin lifecycle glue. onAttachedToEngine keeps the engine binding. Each activity attach builds
 * a new BarStyle from that binding's messenger and renderer plus the activity, then registers it
 * through BarStyle.setup. Detaching registers null on the same messenger and drops the instance.
 * The config-change callbacks reuse the plain detach and attach paths, so a rotation tears the
 * instance down and rebuilds it. onAttachedToEngine must run before any activity attach, since
 * attach reads pluginBinding.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

public final class CameraPlugin implements EnginePlugin, ActivityLifecycleAware {
    public EngineBinding pluginBinding;
    public BarStyle cameraChannel;

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        // The binding is cast, so only a FragmentActivityBinding is accepted; any other
        // ActivityBinding type throws ClassCastException here.
        FragmentActivity activity = ((FragmentActivityBinding) binding).activity;
        EngineBinding engineBinding = this.pluginBinding;
        PlatformMessenger messenger = engineBinding.binaryMessenger;
        CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(binding, 13);
        FlagHolder flagHolder = new FlagHolder(0, false);
        flagHolder.active = false;
        io.flutter.embedding.engine.renderer.e engineRenderer = engineBinding.renderer;
        BarStyle barStyle = new BarStyle();
        barStyle.activity = activity;
        barStyle.binaryMessenger = messenger;
        barStyle.eventChannel = flagHolder;
        barStyle.dispatcher = callbackDispatcher;
        barStyle.renderer = engineRenderer;
        barStyle.messenger = new CameraMessenger(messenger, "plugins.flutter.io/camera_android/imageStream");
        BarStyle.setup(messenger, barStyle);
        this.cameraChannel = barStyle;
    }

    public CameraPlugin() {
        super();
    }

    @Override
    public final void onAttachedToEngine(EngineBinding flutterPluginBinding) {
        this.pluginBinding = flutterPluginBinding;
    }

    @Override
    public final void onDetachedFromActivity() {
        BarStyle barStyle = this.cameraChannel;
        if (barStyle != null) {
            // Passing null to setup on the messenger stored at attach time clears the registration
            // made in onAttachedToActivity.
            BarStyle.setup((PlatformMessenger) barStyle.binaryMessenger, null);
            this.cameraChannel = null;
        }

    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        this.onDetachedFromActivity();
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        this.pluginBinding = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        this.onAttachedToActivity(binding);
    }
}
