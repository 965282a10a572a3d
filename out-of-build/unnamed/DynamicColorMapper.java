/*
 * Function adapter that applies one of three DynamicColor operations, always with the same fixed
 * scheme, to each input color. The kind field selects the operation.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;

import java.util.function.Function;

public final class DynamicColorMapper implements Function {
    public final int kind;
    public final DynamicScheme scheme;

    public DynamicColorMapper(int kind, DynamicScheme dynamicScheme) {
        this.kind = kind;
        this.scheme = dynamicScheme;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Kinds 0 and 1 each pick their own operation, and any other kind takes the default
        // branch. An input that is not a DynamicColor fails the cast.
        switch (this.kind) {
            case 0:
                return DynamicColor.h((DynamicColor) obj, this.scheme);
            case 1:
                return DynamicColor.m((DynamicColor) obj, this.scheme);
            default:
                return DynamicColor.d((DynamicColor) obj, this.scheme);
        }
    }
}
