/*
 * Holds a byte array set through setOrigin and turns it into a ByteSlice of that length. setOrigin
 * must be called first; otherwise toSlice throws IllegalStateException.
 */
package unnamed;

import java.util.Objects;

public final class SizedByteBuffer extends ByteSourceBuilder {
   public int length;

   public final ByteSlice toSlice() {
      ByteHolder holder = this.source;
      if (holder == null) {
          throw new IllegalStateException("origin == null");
      } else {
         byte[] origin = (byte[]) holder.bytes;
         int size = this.length;
         return new ByteSlice(origin, size);
      }
   }

   public final void setOrigin(byte[] bytes) {
       Objects.requireNonNull(bytes, "origin");
       this.length = bytes.length;
       this.source = new ByteHolder(bytes);
   }
}
