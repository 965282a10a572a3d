/*
 * Static pass-throughs to android.media.MediaParser: reading from and measuring an InputReader,
 * casting an object to InputReader, and setting two caption parameters by their string keys.
 */
package unnamed;

import android.media.MediaParser;

import com.google.common.collect.ImmutableList;

import java.io.IOException;

public abstract class MediaParserCompat {
    public static int readFromInput(MediaParser.InputReader delegate, byte[] target, int offset, int readLength) throws IOException {
        // The count returned may be smaller than readLength; the caller must loop if it needs
        // every byte.
        return delegate.read(target, offset, readLength);
    }

    public static long getInputLength(MediaParser.InputReader delegate) {
        // InputReader.getLength returns -1 when the input length is unknown.
        return delegate.getLength();
    }

    public static MediaParser.InputReader asInputReader(Object obj) {
        // Throws ClassCastException if obj is not an InputReader.
        return (MediaParser.InputReader) obj;
    }

    public static void setExposeCaptionFormats(MediaParser mediaParser, ImmutableList value) {
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", value);
    }

    public static void setOverrideInBandCaptionDeclarations(MediaParser mediaParser, Boolean value) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", value);
    }
}
