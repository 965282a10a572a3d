/*
 * Holds its own copy of the given list and returns filtered copies of it. Iteration walks a fresh
 * copy, so changing a returned list never changes the store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class CertificateStore implements Iterable {
    public final ArrayList items;

    public CertificateStore(ArrayList store) {
        this.items = new ArrayList(store);
    }

    public final ArrayList filter(CertificateSelector certificateSelector) {
        ArrayList all = this.items;
        // A null selector matches everything, so the caller gets a full copy of the items.
        if (certificateSelector == null) {
            return new ArrayList(all);
        }
        ArrayList matches = new ArrayList();
        for (Object obj : all) {
            if (certificateSelector.match(obj)) {
                matches.add(obj);
            }
        }
        return matches;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return filter(null).iterator();
    }
}
