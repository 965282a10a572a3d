/*
 * Mutable holder for preview size, frame rate, bit rate, orientation, rotation and label.
 */
package unnamed;

public final class PreviewSettings {
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
    public int orientation;
    public int rotation;
    public String label;
}
