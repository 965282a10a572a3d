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
        // second is compared only when first matches. Null fields are accepted, as in hashCode.
        return (!Objects.equals(first, that.first)) ? false : Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
