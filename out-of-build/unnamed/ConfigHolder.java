package unnamed;

/**
 * Exposes the PdfObject held by the implementor.
 */
public interface ConfigHolder {
    PdfObject getConfig();
}
