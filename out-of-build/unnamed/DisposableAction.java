/*
 * DisposableHandle whose dispose passes its two stored objects to one of two static helpers chosen
 * by kind: 0 a HandlerContext and a Runnable, any other value a String and a Function1.
 */
package unnamed;

import androidx.datastore.core.MulticastFileObserver;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class DisposableAction implements DisposableHandle {
    public final int kind;
    public final Object targetFile;
    public final Object observer;

    /**
     * Under kind 0 the first object is a HandlerContext and the second a Runnable, whatever the
     * field names say.
     */
    public DisposableAction(Object targetFile, Object observer, int kind) {
        this.kind = kind;
        this.targetFile = targetFile;
        this.observer = observer;
    }

    @Override // kotlinx.coroutines.DisposableHandle
    public final void dispose() {
        switch (this.kind) {
            case 0:
                HandlerContext.a((HandlerContext) this.targetFile, (Runnable) this.observer);
                break;
            default:
                MulticastFileObserver.Companion.a((String) this.targetFile, (Function1) this.observer);
                break;
        }
    }
}
