/*
 * Value type around one nullable Boolean, usable as a map or set key: two instances are equal
 * exactly when their enabled values are, and equal instances hash alike.
 */
package unnamed;

import java.util.Objects;

public final class BooleanKey {
    public Boolean enabled;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (getClass() != other.getClass()) return false;
        BooleanKey that = (BooleanKey) other;
        // A null enabled is accepted here as in hashCode.
        return Objects.equals(enabled, that.enabled);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled);
    }
}
