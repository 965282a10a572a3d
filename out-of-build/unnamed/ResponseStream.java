/*
 * Interface adding a stream opener that may throw IOException, plus an integer response code.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseStream extends AsnObject, ContentSource {
  InputStream openStream() throws IOException;

  int getResponseCode();
}
