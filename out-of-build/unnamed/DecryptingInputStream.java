package unnamed;

import com.facebook.crypto.cipher.NativeGCMCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decrypts streaming messages and verifies their tags. The tag is only checked
 * once the data has been read to the end or the stream is closed, so you must call close()
 * successfully before considering any data valid.
 */
public final class DecryptingInputStream extends InputStream {

  public final TailBufferStream tailStream;
  public final NativeGCMCipher cipher;

  public byte[] skipBuffer;

  public boolean finished = false;

  public DecryptingInputStream(ByteArrayInputStream in, NativeGCMCipher cipher, int tailLength) {
    this.tailStream = new TailBufferStream(in, tailLength);
    this.cipher = cipher;
  }

  /**
   * Only array reads are supported, because the cipher decrypts whole ranges.
   */
  @Override
  public int read() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public void mark(int readLimit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized void reset() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Checks the caller's range up front so the in-place decrypt cannot write past the array.
    if (b.length < off + len) {
      throw new ArrayIndexOutOfBoundsException(off + len);
    }

    // Read the raw data
    int rawBytesRead = tailStream.read(b, off, len);
    if (rawBytesRead == -1) {
      finish();
      return -1;
    }

    // Decrypt the message in-place.
    return cipher.h(b, off, rawBytesRead, b, off);
  }

  @Override
  public int available() throws IOException {
    return tailStream.available();
  }

  /**
   * Skipping still reads and decrypts the data, so the cipher state stays in step with the stream.
   * Returns -1, not 0, when nothing could be skipped.
   */
  @Override
  public long skip(long byteCount) throws IOException {
    if (skipBuffer == null) {
      skipBuffer = new byte[256];
    }
    long skipped = 0;
    while (byteCount > 0) {
      int thisSkip = (int) Math.min(byteCount, skipBuffer.length);
      int rc = read(skipBuffer, 0, thisSkip);
      if (rc < 0) {
        break;
      }
      skipped += rc;
      byteCount -= rc;
    }
    if (skipped == 0) {
      return -1;
    }
    return skipped;
  }

  @Override
  public void close() throws IOException {
    // Even if we fail to verify the data we still close the underlying stream.
    try {
      finish();
    } finally {
      tailStream.close();
    }
  }

  /**
   * Runs once; the finished flag makes repeated calls from read() at end of stream and from
   * close() harmless.
   */
  public void finish() throws IOException {
    // make sure we call finish only once
    if (finished) {
      return;
    }
    finished = true;
    try {
      // A short input leaves the tail buffer partly filled, and that is reported as an error
      // rather than checked.
      if (tailStream.filled != tailStream.size) {
        throw new IOException("Not enough tail data");
      }
      byte[] tail = tailStream.tail;
      cipher.a(tail.length, tail);
    } finally {
      // Cipher cleanup runs whether the tail check passes or throws.
      cipher.c();
    }
  }
}
