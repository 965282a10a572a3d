/*
 * Fills the table once in a static initializer: PORTRAIT_UP gets 1, PORTRAIT_DOWN 2,
 * LANDSCAPE_LEFT 3 and LANDSCAPE_RIGHT 4.
 */
package unnamed;

/** Maps {@link DeviceOrientation} ordinals to switch case numbers. */
public abstract class OrientationMapping {
  public static final int[] $SwitchMap$unnamed$DeviceOrientation;

  static {
    int[] map = new int[DeviceOrientation.values().length];
    // Each entry has its own try block, so a constant missing at run time leaves only that entry
    // at 0.
    try {
      map[DeviceOrientation.PORTRAIT_UP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[DeviceOrientation.PORTRAIT_DOWN.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[DeviceOrientation.LANDSCAPE_LEFT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[DeviceOrientation.LANDSCAPE_RIGHT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$unnamed$DeviceOrientation = map;
  }
}
