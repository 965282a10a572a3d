package unnamed;

import java.io.IOException;

public abstract class Config2 implements ConfigHolder {
   public boolean lenient;

   @Override
   public final Config2 getConfig() {
      return this;
   }

   public abstract Object read(PdfWriter writer) throws IOException;

}
