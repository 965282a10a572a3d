/*
 * Holds a mutable items list and a shared, unmodifiable empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList {
    public static final List EMPTY = Collections.unmodifiableList(new ArrayList());
    public List items;
}
