/*
 * Named size constants, each wrapping one fixed integer. The values rise from TINY up to HUGE, and
 * the public constructor also allows values outside this set.
 */
package unnamed;

public final class SizeClass {
    public static final SizeClass HUGE = new SizeClass(1847);
    public static final SizeClass LARGE = new SizeClass(1349);
    public static final SizeClass MEDIUM = new SizeClass(1184);
    public static final SizeClass SMALL = new SizeClass(1039);
    public static final SizeClass TINY = new SizeClass(897);
    public static final SizeClass XLARGE = new SizeClass(1455);
    public final int value;

    public SizeClass(int value) {
        this.value = value;
    }
}
