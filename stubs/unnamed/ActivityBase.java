package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Flutter engine stand-in (host): the Flutter activity. onCreate makes the engine connection,
 * shows a plain view where the Flutter view would be, and calls
 * {@link #configureFlutterEngine(EngineConnection)} as the engine would; activity results go to
 * the listeners that the plugins added.
 */
public class ActivityBase extends FragmentActivity {
    public Delegate delegate;
    public EngineConnection engine;
    public ActivityPluginBinding binding;
    public View flutterView;

    public static final class Delegate {
        public final State state = new State();
    }

    public static final class State {
        /** The engine here is made by this activity, never handed in by a host. */
        public boolean isEngineFromHost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new Delegate();
        binding = new ActivityPluginBinding(this, getLifecycle());
        engine = new EngineConnection(this, binding);
        flutterView = new View(this);
        setContentView(flutterView);
        configureFlutterEngine(engine);
    }

    /**
     * Empty here, whereas Flutter's version registers the generated plugins.
     */
    public void configureFlutterEngine(EngineConnection flutterEngine) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener listener : binding.activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
