/*
 * Defers one of two library lookups behind the Provider interface: kind picks the call and
 * argument is its input, cast to the type that call needs.
 */
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class ComponentProvider implements Provider {
    public final int kind;
    public final Object argument;

    public ComponentProvider(Object argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public Object get() {
        // Kind 0 casts argument to String for ComponentDiscovery.a; any other kind casts it to
        // FirebaseApp, so a mismatched pair fails with ClassCastException on get.
        switch (kind) {
            case 0 -> {
                String component = (String) argument;
                return ComponentDiscovery.a(component);
            }
            default -> {
                FirebaseApp app = (FirebaseApp) argument;
                return FirebaseInstallations.e(app);
            }
        }
    }
}
