package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

// Shared lambda body for future completion callbacks; field index selects which body runs.
public final class e implements Runnable {
    public final int index;
    public final Object first;
    public final Object second;
    public final int position;

    public e(Object first, Object second, int position, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    @Override
    public final void run() {
        // Position is captured at construction and passed unchanged, so each runnable stays bound
        // to one slot.
        // Index 0 needs an AggregateFuture and ListenableFuture; any other value needs
        // Futures.InCompletionOrderState and ImmutableList, or the casts throw.
        switch (this.index) {
            case 0:
                AggregateFuture.b((AggregateFuture) first, (ListenableFuture) second, position);
                return;
            default:
                Futures.a((Futures.InCompletionOrderState) first, (ImmutableList) second, position);
                return;
        }
    }
}
