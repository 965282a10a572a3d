/*
 * Picker source choices, each carrying a fixed index: CAMERA is 0 and GALLERY is 1.
 */
package unnamed;

public enum ImageSource {
    CAMERA(0),
    GALLERY(1);

    final int index;

    ImageSource(int index) {
        this.index = index;
    }
}
