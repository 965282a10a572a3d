/*
 * Six distinct marker instances that carry no state. Each is a separate object created once when
 * the class initializes.
 */
package unnamed;

public final class Marker3 {
    public static final Marker3 alpha;
    public static final Marker3 beta;
    public static final Marker3 delta;
    public static final Marker3 epsilon;
    public static final Marker3 gamma;
    public static final Marker3 zeta;

    static {
        alpha = new Marker3();
        beta = new Marker3();
        gamma = new Marker3();
        delta = new Marker3();
        epsilon = new Marker3();
        zeta = new Marker3();
    }
}
