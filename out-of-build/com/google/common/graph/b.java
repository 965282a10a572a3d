/*
 * Adapts a Guava Function to a static method on one of two edge-set classes, passing the stored
 * set and the input.
 */
package com.google.common.graph;

import com.google.common.base.Function;

import java.util.AbstractSet;

// Shared lambda body for graph edge sets; field index selects which body runs.
public final class b implements Function {
    public final int index;
    public final AbstractSet set;

    public b(AbstractSet set, int index) {
        this.index = index;
        this.set = set;
    }

    @Override
    public final Object apply(Object input) {
        // Index 0 casts the set to AbstractNetwork$1$1; any other index casts it to
        // Graphs$TransposedGraph$1 and the input to EndpointPair, so a mismatch throws
        // ClassCastException.
        switch (index) {
            case 0:
                return AbstractNetwork$1$1.b((AbstractNetwork$1$1) set, input);
            default:
                return Graphs$TransposedGraph$1.b((Graphs$TransposedGraph$1) set, (EndpointPair) input);
        }
    }
}
