/*
 * Which way a camera lens faces: rear or front.
 */
package unnamed;

public enum LensFacing {
    REAR,
    FRONT
}
