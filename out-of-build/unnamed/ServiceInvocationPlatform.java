/*
 * Platform subclass whose behavior depends on an integer kind chosen at construction. Kind 0
 * demands a callback executor and supplies its own default executor, kind 1 calls interface
 * default methods through a privately constructed MethodHandles.Lookup, and other kinds mostly
 * defer to Platform. Every kind returns the same converter list and API level 1, and
 * isDefaultMethod always reports Method.isDefault.
 */
package unnamed;

import com.melvomex.eid.remote.ApiService;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class ServiceInvocationPlatform extends Platform {
    public ServiceInvocationPlatform(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Only 0 and 1 have cases of their own; kind 1 differs from the other non-zero kinds only in
     * invokeDefaultMethod.
     */
    public final int kind;

    @Override
    public final List createCallAdapterFactories(Executor callbackExecutor) {
        // This shared factory is always placed first, ahead of the executor-based factory.
        AdapterFactory defaultCallAdapterFactory = DefaultAdapter.INSTANCE;
        switch (kind) {
            case 0:
                // Kind 0 has no fallback for a null executor: it throws AssertionError instead of
                // returning a list.
                if (callbackExecutor != null) {
                    AdapterFactory executorCallAdapterFactory = new DefaultCallAdapterFactory(callbackExecutor);
                    // Arrays.asList returns a fixed-size list, so callers can replace elements but
                    // not add or remove them.
                    return Arrays.asList(defaultCallAdapterFactory, executorCallAdapterFactory);
                }
                throw new AssertionError();
            default:
                // Other kinds do no null check and pass the executor straight to the factory.
                ArrayList<AdapterFactory> callAdapterFactories =
                        new ArrayList<>(1 + 1);
                callAdapterFactories.add(defaultCallAdapterFactory);
                callAdapterFactories.add(new DefaultCallAdapterFactory(callbackExecutor));
                // Wrapping makes the two-element list read-only for callers.
                return Collections.unmodifiableList(callAdapterFactories);
        }
    }

    @Override
    public Executor defaultCallbackExecutor() {
        switch (kind) {
            case 0:
                // A new ExecutorFactory is built on every call rather than shared.
                return new ExecutorFactory(1);
            default:
                return super.defaultCallbackExecutor();
        }
    }

    @Override
    public final List emptyCallAdapterFactories() {
        switch (kind) {
            case 0:
                // Both branches return the same immutable one-element list content, so kind makes
                // no difference here.
                return Collections.singletonList(DefaultConverterFactory.INSTANCE);
            default:
                return Collections.singletonList(DefaultConverterFactory.INSTANCE);
        }
    }

    @Override
    public final int getApiLevel() {
        switch (kind) {
            case 0:
                return 1;
            default:
                // 1 << 0 equals 1, so every kind reports level 1.
                return 1 << 0;
        }
    }

    @Override
    public Object invokeDefaultMethod(Method method, Object proxy, Object... args) throws Throwable {
        switch (kind) {
            case 1: {
                // A Lookup created through its private constructor with all access modes can call the default method.
                Constructor<MethodHandles.Lookup> declaredConstructor = MethodHandles.Lookup.class
                        .getDeclaredConstructor(Class.class, int.class);
                // The two-argument Lookup constructor is not public; without this call newInstance
                // would throw IllegalAccessException.
                declaredConstructor.setAccessible(true);
                // The lookup is anchored to ApiService.class as its lookup class, with -1 as the
                // mode mask.
                final MethodHandles.Lookup lookup = declaredConstructor.newInstance(ApiService.class, -1);
                // The handle is bound to the proxy as its receiver and then called with args as
                // the remaining parameters; whatever the default method throws propagates
                // unchanged.
                return MethodHandleFactory.fromMethod(lookup, method)
                        .bindTo(proxy)
                        .invokeWithArguments(args);
            }
            default:
                // Kinds other than 1, including 0, use Platform's handling.
                return super.invokeDefaultMethod(method, proxy, args);
        }
    }

    @Override
    public final boolean isDefaultMethod(Method method) {
        // Both branches give the same answer, so kind has no effect here.
        switch (kind) {
            case 0:
                return method.isDefault();
            default:
                return method.isDefault();
        }
    }
}
