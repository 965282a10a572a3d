/*
 * Copies an InputStream by hand into a chunked RandomAccessBuffer, then parses it with default
 * parser options. The resulting PdfDocument and the buffer are both kept. close releases both, and
 * closes the buffer even if closing the document throws.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class PdfDocumentReader implements Closeable {

    public PdfDocument document;
    public int allowMissingTrailer;
    public RandomAccessBuffer buffer = null;
    public int position = 0;


    /**
     * Reads in 8192-byte blocks; each block fills the current chunk first, then whole new chunks,
     * then puts the rest into one more chunk.
     */
    public final void readStream(InputStream inputStream) throws IOException{
        RandomAccessBuffer buffer = new RandomAccessBuffer(1024 * 1);
        byte[] buf = new byte[8192];
        int n;
        while ((n = inputStream.read(buf)) > -1) {
            buffer.checkClosed();
            long newLength = buffer.pointer + n;
            int remain = buffer.chunkSize - buffer.currentBufferPointer;
            // Here the block fills or overflows the current chunk; e.g. chunk size 1024, 1000
            // bytes free and n = 3000 give 1000 copied, one full new chunk, then 976 into another.
            if (n >= remain) {
                if (newLength > Integer.MAX_VALUE)
                {throw new IOException("RandomAccessBuffer overflow");}
                System.arraycopy(buf, 0, buffer.currentBuffer, buffer.currentBufferPointer, remain);
                int offset = remain;
                int newPages = (n - remain) / buffer.chunkSize;
                for (int i = 0; i < newPages; ++i) {
                    buffer.expandBuffer();
                    System.arraycopy(buf, offset, buffer.currentBuffer, buffer.currentBufferPointer, buffer.chunkSize);
                    offset += buffer.chunkSize;
                }
                remain = (int) (n - remain - newPages * (long) buffer.chunkSize);
                // When remain is 0, a new empty chunk is still opened, so a pointer of 0 refers to
                // that chunk.
                if (remain >= 0) {
                    buffer.expandBuffer();
                    if (remain > 0) {
                        System.arraycopy(buf, offset, buffer.currentBuffer, buffer.currentBufferPointer, remain);
                    }
                    buffer.currentBufferPointer = remain;
                }
            } else {
                System.arraycopy(buf, 0, buffer.currentBuffer, buffer.currentBufferPointer, n);
                buffer.currentBufferPointer+=n;
            }
            buffer.pointer += n;
            // size tracks the furthest position written so far.
            if (buffer.pointer > buffer.size)
            {buffer.size = buffer.pointer;}
        }
        // Rewinds so the parser reads from the first byte.
        buffer.seek(0);
        this.buffer = buffer;
        PdfParser parser = new PdfParser(this.buffer , ParserOptions.createDefault());
        parser.parse();
        PdfDocument doc = parser.document;
        // By this point the buffer field is already set, so close still releases it when this
        // throws.
        if (doc == null) {
            throw new IOException("You must parse the document first before calling getDocument()");
        }
        document = doc;
    }

    @Override
    public final void close() {
        try {
            if (document != null) {
                document.close();
            }
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }
}
