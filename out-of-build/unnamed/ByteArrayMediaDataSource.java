/*
 * Serves an in-memory byte array to Android media APIs: readAt copies slices of the array into the
 * caller's buffer, and getSize reports the array length.
 */
package unnamed;

import android.media.MediaDataSource;

public final class ByteArrayMediaDataSource extends MediaDataSource {

  public final byte[] data;

  public ByteArrayMediaDataSource(byte[] data) {
    this.data = data;
  }

  @Override
  public int readAt(long position, byte[] buffer, int offset, int size) {
    // Returning -1 tells the media framework that the read is past the end.
    if (position >= data.length) {
      return -1;
    }
    // A read that runs past the end is clipped. For length 100, position 90 and size 20, 10 bytes
    // are copied and 10 is returned.
    if (position + size > data.length) {
      size = (int) (data.length - position);
    }
    System.arraycopy(data, (int) position, buffer, offset, size);
    return size;
  }

  @Override
  public long getSize() {
    return data.length;
  }

  @Override
  public void close() {
    // No resources to release
  }
}
