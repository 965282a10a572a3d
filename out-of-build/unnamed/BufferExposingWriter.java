/*
 * BufferedWriter over a given writer, adding a public char array field of its own.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.Writer;

public final class BufferExposingWriter extends BufferedWriter {
  public char[] buffer;

  public BufferExposingWriter(Writer out) {
    super(out);
  }
}
