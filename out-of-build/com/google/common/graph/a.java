/*
 * Adapts a Guava Function to one of three static methods on AbstractBaseGraph$2, chosen by a fixed
 * index and given the stored owner plus the input.
 */
package com.google.common.graph;

import com.google.common.base.Function;

// Shared lambda body for AbstractBaseGraph$2; field index selects which body runs.
public final class a implements Function {
    public final int index;
    public final AbstractBaseGraph$2 owner;

    public a(AbstractBaseGraph$2 owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object input) {
        // Index 0 selects d and 1 selects b; every other value, negatives included, falls through
        // to c.
        switch (this.index) {
            case 0:
                return AbstractBaseGraph$2.d(this.owner, input);
            case 1:
                return AbstractBaseGraph$2.b(this.owner, input);
            default:
                return AbstractBaseGraph$2.c(this.owner, input);
        }
    }
}
