/*
 * Concrete DimensionedItemBase that forwards width, height and display rotation to the parent
 * constructor and adds nothing else.
 */
package unnamed;

public final class DimensionedItem extends DimensionedItemBase {
    public DimensionedItem(int width, int height, DisplayRotation displayRotation) {
        super(width, height, displayRotation);
    }
}
