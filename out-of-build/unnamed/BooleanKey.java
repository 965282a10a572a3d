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
        // enabled must be non-null on this instance, or equals throws. hashCode accepts null.
        return enabled.equals(that.enabled);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled);
    }
}
