/*
 * Four orientations, each carrying an index from 0 to 3 in declaration order.
 */
package unnamed;

public enum DeviceOrientation {
    PORTRAIT_UP(0),
    PORTRAIT_DOWN(1),
    LANDSCAPE_LEFT(2),
    LANDSCAPE_RIGHT(3),
    ;

    final int index;

    DeviceOrientation(int index) {
        this.index = index;
    }
}
