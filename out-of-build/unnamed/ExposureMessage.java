/*
 * Mutable message holding a point, an exposure mode, a focus mode and two Boolean flags, compared
 * by value across all five fields.
 */
package unnamed;

import java.util.Objects;

public final class ExposureMessage {
   public PointMessage primary;
   public ExposureModeValue secondary;
   public FocusModeValue tertiary;
   public Boolean enabled;
   public Boolean visible;

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ExposureMessage other = (ExposureMessage) o;

      // Calls equals on this object's own fields, so a null field here throws
      // NullPointerException. hashCode, by contrast, accepts nulls through Objects.hash.
      return primary.equals(other.primary)
            && secondary.equals(other.secondary)
            && tertiary.equals(other.tertiary)
            && enabled.equals(other.enabled)
            && visible.equals(other.visible)
            ;
   }

   @Override
   public int hashCode() {
      return Objects.hash(primary, secondary, tertiary, enabled, visible);
   }
}
