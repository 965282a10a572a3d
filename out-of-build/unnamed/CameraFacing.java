/*
 * Names three camera directions, each reporting its fixed index 0, 1 or 2 through getValue.
 */
package unnamed;

public enum CameraFacing implements IntValued {
    FRONT(0),
    BACK(1),
    EXTERNAL(2);

    final int index;

    CameraFacing(int index) {
        this.index = index;
    }

    @Override
    public int getValue() {
        return index;
    }
}
