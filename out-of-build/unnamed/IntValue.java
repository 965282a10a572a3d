/*
 * An immutable int wrapper whose equality and hash both equal the value, so IntValue(7) equals
 * another IntValue(7) and hashes to 7.
 */
package unnamed;

public final class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof IntValue && ((IntValue) other).value == value;
    }

    @Override
    public final int hashCode() {
        return value;
    }
}
