/*
 * Holds an int code and offers three shared instances. Each construction also runs a CodeEncoder
 * over the code into a new EncodingBuffer that stays local.
 */
package unnamed;

public final class KeyFormatCode {
    public static final KeyFormatCode CODE_12323 = new KeyFormatCode(12323);
    public static final KeyFormatCode CODE_24659 = new KeyFormatCode(24659);
    public static final KeyFormatCode CODE_40973 = new KeyFormatCode(40973);

    public final int code;

    public KeyFormatCode(int code) {
        this.code = code;

        EncodingBuffer buffer = new EncodingBuffer();
        new CodeEncoder(buffer, code).encode();
    }
}
