package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation to flag that this entity should be accessible by the runtime system.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RetainAtRuntime {
}
