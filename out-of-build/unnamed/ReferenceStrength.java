/*
 * Weak or strong reference, each carrying an index equal to its ordinal.
 */
package unnamed;

public enum ReferenceStrength {
  WEAK(0),
  STRONG(1);

  final int index;

  ReferenceStrength(int index) {
    this.index = index;
  }
}
