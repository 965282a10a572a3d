/*
 * Abstract base that only forwards the swap-size-dimensions flag to its parent constructor.
 */
package unnamed;

public abstract class FlaggedBase extends FlagHolderBase {
    public FlaggedBase(boolean swapSizeDimensions) {
        super(swapSizeDimensions);
    }
}
