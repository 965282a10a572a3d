/*
 * Base for trackers that clamp a value computed by a subclass and that hold a fixed set of points,
 * each starting at (0, 0).
 */
package unnamed;

import android.graphics.PointF;

public abstract class ClampedValueTracker {
    public final PointF[] points;
    public boolean enabled;
    public GestureType listener;

    public ClampedValueTracker(int trackedPoints) {
        points = new PointF[trackedPoints];

        for (int i = 0; i < trackedPoints; i++) points[i] = new PointF(0, 0);
    }

    // Clamps the computed value to [begin, end]; changes within 1% of the range keep the old value.
    public final float snapToRange(float oldValue, float begin, float end) {
        float newValue = computeValue(oldValue, begin, end);
        if (newValue < begin) newValue = begin;
        if (newValue > end) newValue = end;

        // The dead band is half of one fiftieth of the range. With begin 0 and end 10 it is 0.1,
        // so an old value of 5 with a computed 5.08 returns 5, and a computed 12 clamps to 10.
        final float diff = ((end - begin) / 50) / 2;
        if (newValue >= oldValue - diff && newValue <= oldValue + diff) return oldValue;
        return newValue;
    }

    public abstract float computeValue(float oldValue, float begin, float end);
}
