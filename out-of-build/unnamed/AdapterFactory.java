/*
 * Base for factories that build an Adapter from a reflected type and its annotations.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public abstract class AdapterFactory {
    public abstract Adapter createAdapter(Type type, Annotation[] annotations);
}
