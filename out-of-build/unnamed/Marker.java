/*
 * Holds six shared Marker instances with no fields, so they differ from each other only by
 * reference identity.
 */
package unnamed;

/**
 * Six distinct stateless marker instances.
 */
public final class Marker {
	public static final Marker
        first = new Marker(),
        second = new Marker(),
        third = new Marker(),
        fourth = new Marker(),
        fifth = new Marker(),
        sixth = new Marker();
}
