package unnamed;

import android.view.Surface;

/** A sized, releasable {@link Surface} identified by an id. */
public interface FrameSurface {
  int getWidth();
  int getHeight();
  long getId();
  Surface getSurface();
  void setSize(int width, int height);
  void release();
  /**
   * Optional hook; the default does nothing, so implementations need not override it.
   */
  default void scheduleFrame() {}
}
