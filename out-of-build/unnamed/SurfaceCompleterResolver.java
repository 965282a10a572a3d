/*
 * Adapts a DeferrableSurface to CallbackToFutureAdapter.Resolver, passing the adapter's completer
 * to one of two surface helpers. Kind 0 picks the first helper and every other kind picks the
 * second.
 */
package unnamed;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class SurfaceCompleterResolver implements CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final DeferrableSurface surface;

    public SurfaceCompleterResolver(DeferrableSurface deferrableSurface, int kind) {
        this.kind = kind;
        this.surface = deferrableSurface;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                // The helper's return value becomes the debug label that CallbackToFutureAdapter
                // attaches to the future.
                return DeferrableSurface.a(this.surface, completer);
            default:
                return DeferrableSurface.b(this.surface, completer);
        }
    }
}
