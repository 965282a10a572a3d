package com.google.common.graph;

import com.google.common.base.Function;

import java.util.AbstractSet;

// Shared lambda body for graph edge sets; field a selects which body runs.
public final class b implements Function {
    public final int a;
    public final AbstractSet b;

    public b(AbstractSet set, int index) {
        this.a = index;
        this.b = set;
    }

    @Override
    public final Object apply(Object input) {
        // Fields are read into locals once, before dispatch.
        int index = this.a;
        AbstractSet set = this.b;
        // Only index 0 picks the network body; every other value casts the set to
        // Graphs$TransposedGraph$1 and the input to EndpointPair, so a mismatched pair throws
        // ClassCastException.
        switch (index) {
            case 0:
                return AbstractNetwork$1$1.b((AbstractNetwork$1$1) set, input);
            default:
                return Graphs$TransposedGraph$1.b((Graphs$TransposedGraph$1) set, (EndpointPair) input);
        }
    }
}
