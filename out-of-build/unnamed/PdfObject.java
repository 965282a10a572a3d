package unnamed;

import java.io.IOException;

public abstract class PdfObject implements ConfigHolder {
   public boolean lenient;

   @Override
   public final PdfObject getConfig() {
      return this;
   }

   public abstract Object read(PdfWriter writer) throws IOException;

}
