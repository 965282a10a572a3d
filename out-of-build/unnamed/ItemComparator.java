/*
 * Comparator adapter that casts both arguments to ErrorInfo and then delegates to the wrapped
 * comparator; any other argument type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class ItemComparator extends ComparatorBase implements Comparator {
    public final Comparator comparator;

    public ItemComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        return this.comparator.compare((ErrorInfo) first, (ErrorInfo) second);
    }
}
