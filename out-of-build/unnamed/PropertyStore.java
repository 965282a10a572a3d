/*
 * Wraps a PDF dictionary and exposes the boolean entries Marked, Suspects and UserProperties
 * through getters and setters that read and write it directly. The no-argument constructor starts
 * with a new dictionary, while the other one shares the caller's, so changes made through either
 * are seen by both.
 */
package unnamed;

/**
 * Each flag is a PdfBool stored under its own key in the dictionary returned by getPdfObject.
 */
public class PropertyStore implements PdfObjectHolder {
    private final PdfDict store;

    @Override // unnamed.PdfObjectHolder
    public PdfDict getPdfObject() {
        return this.store;
    }

    public PropertyStore() {
        this.store = new PdfDict();
    }

    public boolean isMarked() {
        // This class supplies no default of its own; the result for a missing key is whatever
        // PdfDict.getBoolean returns.
        return this.store.getBoolean(PdfKey.of("Marked"));
    }

    public boolean isSuspects() {
        return this.store.getBoolean(PdfKey.of("Suspects"));
    }

    public void setMarked(boolean marked) {
        PdfKey key = PdfKey.of("Marked");
        PdfBool value = PdfBool.FALSE;
        if (marked) {
            value = PdfBool.TRUE;
        }
        this.store.setItem(key, value);
    }

    public void setSuspects(boolean suspects) {
        // Setters always write an explicit value, so false is stored under the key rather than
        // removing it.
        this.store.setItem(PdfKey.of("Suspects"), suspects ? PdfBool.TRUE : PdfBool.FALSE);
    }

    public void setUserProperties(boolean userProperties) {
        PdfKey key = PdfKey.of("UserProperties");
        PdfBool value = PdfBool.FALSE;
        if (userProperties) {
            value = PdfBool.TRUE;
        }
        this.store.setItem(key, value);
    }

    public boolean isUserProperties() {
        return this.store.getBoolean(PdfKey.of("UserProperties"));
    }

    public PropertyStore(PdfDict pdfDict) {
        this.store = pdfDict;
    }
}
