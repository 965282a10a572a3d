/*
 * Puts three unrelated tests behind one Guava Predicate, picked by the mode given at construction:
 * 0 keeps top-level ClassPath entries, 1 hands a String to HttpDataSource.a, and any other mode
 * keeps classes that are interfaces.
 */
package unnamed;

import androidx.media3.datasource.HttpDataSource;

import com.google.common.base.Predicate;
import com.google.common.reflect.ClassPath;

public final class FilterPredicate implements Predicate {
    public final int mode;

    public FilterPredicate(int mode) {
        this.mode = mode;
    }

    @Override // com.google.common.base.Predicate
    public final boolean apply(Object obj) {
        switch (mode) {
            case 0:
                return ((ClassPath.ClassInfo) obj).isTopLevel();
            case 1:
                return HttpDataSource.a((String) obj);
            default:
                return ((Class) obj).isInterface();
        }
    }
}
