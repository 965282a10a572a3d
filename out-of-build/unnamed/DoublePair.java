package unnamed;

import java.util.Objects;

public final class DoublePair {
    public Double first;
    public Double second;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (getClass() != other.getClass()) return false;
        DoublePair that = (DoublePair) other;
        // first must be non-null on this instance. second is compared only when first matches and
        // must then be non-null too.
        return (!first.equals(that.first)) ? false : second.equals(that.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
