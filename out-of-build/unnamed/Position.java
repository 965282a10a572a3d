/*
 * Mutable offset and index pair, both starting at zero.
 */
package unnamed;

public final class Position {
  public long offset;
  public int index;

  public Position() {
    offset = 0;
    index = 0;
  }
}
