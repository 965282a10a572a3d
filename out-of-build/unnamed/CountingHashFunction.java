/*
 * ToIntFunction whose mode, fixed at construction, picks which of two static helpers turns an
 * element into an int.
 */
package unnamed;

import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSortedMultiset;

import java.util.function.ToIntFunction;

public final class CountingHashFunction implements ToIntFunction {
    public final int mode;

    public CountingHashFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final int applyAsInt(Object element) {
        // Mode 0 selects the ImmutableMultiset helper; every other value, negatives included,
        // falls through to the ImmutableSortedMultiset one.
        switch (this.mode) {
            case 0:
                return ImmutableMultiset.b(element);
            default:
                return ImmutableSortedMultiset.e(element);
        }
    }
}
