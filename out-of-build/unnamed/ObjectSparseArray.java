/*
 * Empty SparseArray subclass that adds nothing beyond the default constructor.
 */
package unnamed;

import android.util.SparseArray;

public final class ObjectSparseArray extends SparseArray {
    public ObjectSparseArray() {
        super();
    }
}
