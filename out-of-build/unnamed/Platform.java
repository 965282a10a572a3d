/*
 * Picks one runtime-specific Platform when the class loads and exposes it through PLATFORM. The
 * base class is used only when neither android.os.Build nor java.util.Optional can be loaded. In
 * that case there is no callback executor, the API level is 0, no method counts as a default
 * method, and default methods cannot be invoked.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Platform {
    public static final Platform PLATFORM;

    // Probes the runtime: 0 selects the Android variant, 1 the Java 8+ variant.
    static {
        Platform platform;
        try {
            // Android is tested first, because android.os.Build exists only on Android while
            // java.util.Optional also exists there.
            Class.forName("android.os.Build");
            platform = new ServiceInvocationPlatform(0);
        } catch (ClassNotFoundException unused) {
            try {
                Class.forName("java.util.Optional");
                platform = new ServiceInvocationPlatform(1);
            } catch (ClassNotFoundException unused2) {
                platform = new Platform();
            }
        }
        PLATFORM = platform;
    }

    public Platform() {
    }

    /**
     * Returns a list holding exactly one factory, built around the given executor.
     */
    public List createCallAdapterFactories(Executor executor) {
        return Collections.singletonList(new DefaultCallAdapterFactory(executor));
    }

    public Executor defaultCallbackExecutor() {
        // A null result means the base platform offers no executor for delivering callbacks.
        return null;
    }

    public int getApiLevel() {
        return 0;
    }

    public List emptyCallAdapterFactories() {
        return Collections.emptyList();
    }

    /**
     * This always throws, so callers check isDefaultMethod first; the base platform returns false
     * there.
     */
    public Object invokeDefaultMethod(Method method, Object obj, Object... objArr) throws Throwable {
        throw new UnsupportedOperationException();
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }
}
