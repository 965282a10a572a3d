/*
 * Wraps one of eighteen Material dynamic-color lookups, or an ImmutableTable build, as a
 * java.util.function.Function chosen by an int fixed at construction. The expected input changes
 * with that int. Branches 0 to 17 cast the input to a DynamicScheme and return what the matching
 * static MaterialDynamicColors method gives for it. Any other value treats the input as an
 * ImmutableTable.Builder and returns its built table.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.common.collect.ImmutableTable;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
    /**
     * Fixed selector for apply; it must match the type of the objects later passed in, since a
     * mismatch shows up only as a ClassCastException inside apply.
     */
    public final int texture;

    public DynamicColorFunction(int texture) {
        this.texture = texture;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (texture) {
            case 0:
                return MaterialDynamicColors.l1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.U1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.A1((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.x0((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.k((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.C((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.V1((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.w1((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.L((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.D1((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.N1((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.w0((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.M((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.F1((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.M1((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.c((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.o0((DynamicScheme) obj);
            default:
                // Reached by every selector outside 0 to 17, negatives included, for example 18 or
                // -1.
                return ((ImmutableTable.Builder) obj).build();
        }
    }
}
