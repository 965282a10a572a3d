/*
 * Wraps a PdfDictionary and reads and writes its border color, style, width and rectangle entries.
 * Getters fill in defaults, and for color and rectangle they store the default back, so the
 * dictionary holds it afterwards.
 */
package unnamed;

public class ColorSpaceDictionary implements PdfObjectHolder {
    public ColorSpaceDictionary(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public ColorSpaceDictionary() {
        this.dictionary = new PdfDictionary();
    }

    @Override
    public PdfDictionary getPdfObject() {
        return this.dictionary;
    }

    /* Get/Set */

    public BorderColor getBorderColor() {
        // With no COLOR entry, three zeros are stored and returned, so the first read yields black
        // and later reads see the same array. The color space is always reported as DEVICE_RGB,
        // whatever the dictionary holds.
        PdfArray array = (PdfArray) dictionary.get(PdfName.COLOR);
        if (array == null) {
            array = new PdfArray();
            array.add(PdfNumber.ZERO);
            array.add(PdfNumber.ZERO);
            array.add(PdfNumber.ZERO);
            dictionary.put(PdfName.COLOR, array);
        }
        return new BorderColor(array.toFloatArray(), ColorSpaceType.DEVICE_RGB);
    }

    /**
     * Style of the border, ColorSpaceDictionary.STYLE_SOLID when none is set.
     */
    public String getBorderStyle() {
        String border = dictionary.getString(PdfName.STYLE);
        return border == null ? STYLE_SOLID : border;
    }

    public float getBorderWidth() {
        // Falls back to a width of 1 when WIDTH is absent.
        return dictionary.getFloat(PdfName.WIDTH, 1);
    }

    public PdfRectangle getRect() {
        // A missing RECT becomes the one-element array [1] and is stored. The stored array is then
        // nested inside a fresh outer array before the rectangle is built.
        PdfArray array = (PdfArray) dictionary.get(PdfName.RECT);
        if(array == null) {
            array = new PdfArray();
            array.add(PdfNumber.ONE);
            dictionary.put(PdfName.RECT, array);
        }
        PdfArray wraped = new PdfArray();
        wraped.add(array);
        return new PdfRectangle(wraped);
    }

    public void setBorderColor(BorderColor borderColor) {
        PdfArray array = null;
        if (borderColor != null) {
            array = new PdfArray();
            array.items.clear();
            // Each color component is written as a float, and the color space name is appended
            // only when present. A null color passes null to put for COLOR.
            for (float value : borderColor.values) {
                array.add(new PdfFloat(value));
            }
            PdfName space = borderColor.space;
            if (space != null)
                array.add(space);
        }
        dictionary.put(PdfName.COLOR, array);
    }

    public void setBorderStyle(String style) {
        dictionary.putString(PdfName.STYLE, style);
    }

    public void setBorderWidth(float width) {
        dictionary.putFloat(PdfName.WIDTH, width);
    }

    public void setRect(PdfArray rect) {
        if (rect != null) {
            dictionary.put(PdfName.RECT, rect);
        } else {
            dictionary.put(PdfName.RECT, null);
        }
    }

    /**
     * Possible border style values: solid and dashed.
     */
    public static final String STYLE_SOLID = "S";
    public static final String STYLE_DASHED = "D";

    private final PdfDictionary dictionary;
}
