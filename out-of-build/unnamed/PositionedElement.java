/*
 * Reads placement data from a PDF dictionary: which sides are listed in its SIDES array, optional
 * layout data, and label and hint strings.
 */
package unnamed;

import java.util.ArrayList;

public class PositionedElement extends PdfElement {

    public PositionedElement(PdfDictionary dictionary) {
        super(PdfName.SUBTYPE, dictionary);
    }

    /**
     * Scans SIDES for a PdfName whose value equals side; a missing array or entries that are not
     * names never match, so the result is false.
     */
    private boolean hasSide(String side) {
        PdfArray array = (PdfArray) getDictionary().getDirectObject(PdfName.SIDES);
        if (array != null) {
            for (int i = 0; i < array.elements.size(); i++) {
                ArrayList elements = array.elements;
                // The index guard gives null past the end, and null never equals the literal side
                // names passed in.
                Object element = elements.size() <= i ? null : elements.get(i);
                if (side.equals(element instanceof PdfName ? ((PdfName) element).value : null)) {
                    return true;
                }
            }
        }
        return false;
    }

    public LayoutData getLayoutData() {

        PdfArray array = (PdfArray) getDictionary().getDirectObject(PdfName.LAYOUT_DATA);
        // Without a LAYOUT_DATA array the method returns null rather than empty layout data.
        if (array != null) {
            return new LayoutData(array);
        }
        return null;
    }

    public String getLabel() {
        return getDictionary().getAsString(PdfName.LABEL);
    }

    public String getHint() {
        return getDictionary().getAsString(PdfName.HINT);
    }

    public boolean isBottom() {
        return hasSide("Bottom");
    }

    public boolean isLeft() {
        return hasSide("Left");
    }

    public boolean isRight() {
        return hasSide("Right");
    }

    public boolean isTop() {
        return hasSide("Top");
    }
}
