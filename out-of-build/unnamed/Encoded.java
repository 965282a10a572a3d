package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Runtime-retained marker carrying an {@code encoded} flag. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded {
    /**
     * Defaults to false, so omitting the element means not encoded.
     */
    boolean encoded() default false;
}
