/*
 * Decorates a Cancellable call. Cancel, execute, state and request queries go straight to the
 * delegate, while enqueue wraps the callback in a CallbackTask that receives this wrapper and so
 * can reach the executor.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;

public final class ExecutorCall implements Cancellable {
    public final Executor executor;
    public final Cancellable delegate;

    public ExecutorCall(Executor executor, Cancellable delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override // unnamed.Cancellable
    public final void enqueue(ResponseCallback callback) {
        this.delegate.enqueue(new CallbackTask(this, callback, 9));
    }

    @Override // unnamed.Cancellable
    public final void cancel() {
        this.delegate.cancel();
    }

    @Override // unnamed.Cancellable
    public final CallResponse execute() throws IOException {
        return this.delegate.execute();
    }

    @Override // unnamed.Cancellable
    public final boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @Override // unnamed.Cancellable
    public final Request request() {
        return this.delegate.request();
    }

    @Override // unnamed.Cancellable
    public final Cancellable clone() {
        // A clone gets a clone of the delegate but shares the same executor, giving a fresh call
        // that is dispatched the same way.
        return new ExecutorCall(this.executor, this.delegate.clone());
    }
}
