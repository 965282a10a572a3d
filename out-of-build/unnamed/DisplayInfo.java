/*
 * Wraps DisplayMetrics and stamps each instance with an id taken from a static counter that starts
 * at Integer.MIN_VALUE.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class DisplayInfo {
    public static int nextId = Integer.MIN_VALUE;
    public final int instanceId = nextId++;
    public final DisplayMetrics metrics;

    public DisplayInfo(DisplayMetrics displayMetrics) {
        this.metrics = displayMetrics;
    }
}
