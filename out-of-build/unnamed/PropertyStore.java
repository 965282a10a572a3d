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
        PdfDict pdfDict = this.store;
        return pdfDict.getBoolean(PdfKey.of("Marked"));
    }

    public boolean isSuspects() {
        PdfDict pdfDict = this.store;
        return pdfDict.getBoolean(PdfKey.of("Suspects"));
    }

    public void setMarked(boolean z) {
        PdfDict pdfDict = this.store;
        PdfKey key = PdfKey.of("Marked");
        PdfBool value = PdfBool.FALSE;
        // Setters always write an entry, so the key is present even when set to false.
        if (z) {
            value = PdfBool.TRUE;
        }
        pdfDict.setItem(key, value);
    }

    public void setSuspects(boolean z) {
        this.store.setItem(PdfKey.of("Suspects"), z ? PdfBool.TRUE : PdfBool.FALSE);
    }

    public void setUserProperties(boolean z) {
        PdfDict pdfDict = this.store;
        PdfKey key = PdfKey.of("UserProperties");
        PdfBool value = PdfBool.FALSE;
        if (z) {
            value = PdfBool.TRUE;
        }
        pdfDict.setItem(key, value);
    }

    public boolean isUserProperties() {
        PdfDict pdfDict = this.store;
        return pdfDict.getBoolean(PdfKey.of("UserProperties"));
    }

    /**
     * Uses the given dictionary itself, so changes made here show up in it.
     */
    public PropertyStore(PdfDict pdfDict) {
        this.store = pdfDict;
    }
}
