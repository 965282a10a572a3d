/*
 * Single-method interface that maps a value to its converted value.
 */
package unnamed;

public interface Converter {
    Object convert(Object originalValue);
}
