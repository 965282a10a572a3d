package unnamed;

/**
 * Enumeration of gesture types.
 */
public enum GestureType {
    PINCH(GestureFlavor.CONTINUOUS),
    TAP(GestureFlavor.ONE_SHOT),
    LONG_TAP(GestureFlavor.ONE_SHOT),
    SCROLL_HORIZONTAL(GestureFlavor.CONTINUOUS),
    SCROLL_VERTICAL(GestureFlavor.CONTINUOUS);

    private GestureFlavor type;
    GestureType(GestureFlavor type) {
        this.type = type;
    }

    /**
     * Checks if an action event supports this type of gesture.
     *
     * @param event action event
     * @return checks if this action event accepts the type of gesture.
     */
    public final boolean accepts(GestureEvent event) {
        // NONE is accepted by every gesture type; any other event must have the same flavor.
        return ((event == GestureEvent.NONE) || (event.getFlavor() == this.type));
    }
}
