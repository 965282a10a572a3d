package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

// Shared lambda body for future completion callbacks; field a selects which body runs.
public final class e implements Runnable {
    public final int a;
    public final Object c;
    public final Object d;
    public final int b;

    public e(Object first, Object second, int position, int index) {
        this.a = index;
        this.c = first;
        this.d = second;
        this.b = position;
    }

    @Override
    public final void run() {
        // Position is captured at construction and passed unchanged, so each runnable stays bound
        // to one slot.
        int position = this.b;
        Object second = this.d;
        Object first = this.c;
        // Index 0 needs an AggregateFuture and ListenableFuture; any other value needs
        // Futures.InCompletionOrderState and ImmutableList, or the casts throw.
        switch (this.a) {
            case 0:
                AggregateFuture.b((AggregateFuture) first, (ListenableFuture) second, position);
                return;
            default:
                Futures.a((Futures.InCompletionOrderState) first, (ImmutableList) second, position);
                return;
        }
    }
}
