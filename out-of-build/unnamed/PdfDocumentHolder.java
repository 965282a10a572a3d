package unnamed;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

/**
 * Holds open PdfRenderer and its underlying ParcelFileDescriptor.
 */
public final class PdfDocumentHolder {

    /**
     * Renderer and descriptor are paired; both start null until assigned.
     */
    public PdfRenderer renderer;
    public ParcelFileDescriptor descriptor;

    public PdfDocumentHolder() {
    }
}
