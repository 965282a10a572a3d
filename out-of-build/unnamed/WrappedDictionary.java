package unnamed;

/**
 * Forwards getConfig and toString to the wrapped array or dictionary.
 */
public class WrappedDictionary implements ConfigHolder {
    public WrappedDictionary(PdfArray delegate) {
        this.delegate = delegate;
    }

    public WrappedDictionary(PdfDictionary delegate) {
        this.delegate = delegate;
    }

    @Override
    public PdfObject getConfig() {
        return delegate.getConfig();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    ConfigHolder delegate;
}
