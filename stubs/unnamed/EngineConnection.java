package unnamed;

import android.content.Context;

/**
 * Flutter engine stand-in (host): no Dart VM and no renderer; it holds the in-memory binary
 * messenger and attaches the plugins that are added to it, to the engine and to the activity.
 */
public final class EngineConnection {
    public final DartExecutor dartExecutor = new DartExecutor();
    public final Plugins plugins = new Plugins();
    private final Context applicationContext;
    private final ActivityPluginBinding activityBinding;

    public EngineConnection(Context context, ActivityPluginBinding activityBinding) {
        this.applicationContext = context.getApplicationContext();
        this.activityBinding = activityBinding;
    }

    public static final class DartExecutor {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
    }

    public final class Plugins {
        public void add(EnginePlugin plugin) {
            // No duplicate check: Flutter ignores a plugin whose class was already added.
            plugin.onAttachedToEngine(new FlutterPluginBinding(applicationContext, dartExecutor.binaryMessenger));
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }
}
