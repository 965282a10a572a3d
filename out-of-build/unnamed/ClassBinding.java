/*
 * Annotation kept at runtime whose single element names a class.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassBinding {
    Class value();
}
