/*
 * PDF object that serves as its own holder and leaves reading through a PdfWriter to subclasses.
 */
package unnamed;

import java.io.IOException;

public abstract class PdfObject implements PdfObjectHolder {
   public boolean lenient;

   @Override
   public final PdfObject getPdfObject() {
      return this;
   }

   public abstract Object read(PdfWriter writer) throws IOException;

}
