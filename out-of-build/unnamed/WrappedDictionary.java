/*
 * Holds an array or a dictionary behind the PdfObjectHolder interface; both constructors store
 * into the same delegate field.
 */
package unnamed;

/**
 * Forwards getPdfObject and toString to the wrapped array or dictionary.
 */
public class WrappedDictionary implements PdfObjectHolder {
    public WrappedDictionary(PdfArray delegate) {
        this.delegate = delegate;
    }

    public WrappedDictionary(PdfDictionary delegate) {
        this.delegate = delegate;
    }

    @Override
    public PdfObject getPdfObject() {
        return delegate.getPdfObject();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /**
     * Package-private and not final, so code in this package can replace the delegate.
     */
    PdfObjectHolder delegate;
}
