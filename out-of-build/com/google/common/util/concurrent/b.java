/*
 * Wraps one of three static calls that return nothing as a Runnable, chosen by a fixed index and
 * given the stored target.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

// Shared lambda body for several runnables; field index selects which body runs.
public final class b implements Runnable {
    public final int index;
    public final Object target;

    public b(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        // Indices 0 and 1 cast the target to AbstractExecutionThreadService$1 and
        // JdkFutureAdapters.ListenableFutureAdapter; any other value treats it as a Callable, so a
        // target of the wrong type throws ClassCastException on run.
        switch (this.index) {
            case 0:
                AbstractExecutionThreadService$1.b((AbstractExecutionThreadService$1) target);
                return;
            case 1:
                JdkFutureAdapters.ListenableFutureAdapter.b((JdkFutureAdapters.ListenableFutureAdapter) target);
                return;
            default:
                WrappingExecutorService.a((Callable) target);
                return;
        }
    }
}
