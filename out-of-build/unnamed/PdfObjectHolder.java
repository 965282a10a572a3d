package unnamed;

/**
 * Exposes the PdfObject held by the implementor.
 */
public interface PdfObjectHolder {
    /**
     * PdfObject returns itself, and PdfDictionaryMap.put casts every value to this type.
     */
    PdfObject getPdfObject();
}
