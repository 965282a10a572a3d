/*
 * Reports an error when a class is not declared public. It returns a one-item list holding an
 * Exception that names the class, or "null" if no class is set, and otherwise the shared empty
 * list.
 */
package unnamed;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class PublicClassChecker implements ClassChecker {
    /**
     * An immutable empty result shared by every passing check, so callers must not add to it.
     */
    public static final List<Exception> EMPTY_LIST = Collections.emptyList();

    @Override
    public final List<Exception> checkPublic(ClassInfo classInfo) {
        if (!Modifier.isPublic(classInfo.clazz.getModifiers())) {
            Class cls = classInfo.clazz;
            return Collections.singletonList(new Exception(StringUtils.appendTwo(new StringBuilder("The class "), cls == null ? "null" : cls.getName(), " is not public.")));
        }
        return EMPTY_LIST;
    }
}
