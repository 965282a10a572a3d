/*
 * Four flash modes, each with an index equal to its ordinal.
 */
package unnamed;

public enum FlashMode {
  OFF(0),
  AUTO(1),
  ALWAYS(2),
  TORCH(3);

  final int index;

  FlashMode(int index) {
    this.index = index;
  }
}
