/*
 * Matches any Marker2 instance. All instances are equal, share hash 3 and clone to a fresh object,
 * so they behave as a single value.
 */
package unnamed;

public final class SingletonMatcher extends Matcher2 {

    @Override
    public final Object clone() {
        return new SingletonMatcher();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SingletonMatcher)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 3;
    }

    @Override
    public final boolean matches(Object obj) {
        if (obj instanceof Marker2) {
            return true;
        }
        return false;
    }
}
