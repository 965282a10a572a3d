/*
 * Holds bounds with an integer order, grows a rectangle to cover a point, and sorts higher orders
 * first.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A RectF paired with an order; compares in descending order.
 */
public final class SortableRect implements Comparable {
  public final RectF bounds;

  public final int order;

  public SortableRect(RectF bounds, int order) {
    this.bounds = bounds;
    this.order = order;
  }

  /**
   * Mutates bounds in place; a point already inside leaves it unchanged.
   */
  public static void expandToInclude(RectF bounds, PointF point) {
    bounds.left = Math.min(bounds.left, point.x);
    bounds.top = Math.min(bounds.top, point.y);
    bounds.right = Math.max(bounds.right, point.x);
    bounds.bottom = Math.max(bounds.bottom, point.y);
  }

  @Override
  public final int compareTo(Object other) {
    int otherOrder = ((SortableRect)other).order;
    // Negating the ascending comparison reverses it: orders 5 and 2 compare to 1, which is negated
    // to -1, so 5 sorts first.
    return -(Integer.valueOf(order).compareTo(otherOrder));
  }
}
