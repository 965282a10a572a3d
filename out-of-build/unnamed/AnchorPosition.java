/*
 * Alignment choices along one axis, with NONE for no anchoring.
 */
package unnamed;

public enum AnchorPosition {
    START,
    CENTER,
    END,
    NONE
}
