/*
 * Single-method source of a string, supplied by whichever implementation is passed in.
 */
package unnamed;

public interface StringProvider {
  String getString();
}
