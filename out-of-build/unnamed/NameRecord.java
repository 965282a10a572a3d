/*
 * Mutable holder for one name-directory entry: platform, encoding and language ids, the name id,
 * the string's length and offset, and the string value.
 */
package unnamed;

/**
 * Input structure for reading from the name directory
 */
public final class NameRecord {


    public int platformId;

    public int encodingId;

    public int languageId;

    public int nameId;


    public int length;


    public int offset;


    public String value;


    /**
     * Prints the ids and the value but leaves out length and offset.
     */
    @Override
    public String toString() {
        return
                "platform=" + platformId
                        + " pEncoding=" + encodingId
                        + " language=" + languageId
                        + " name=" + nameId
                        + " " + value;
    }
}
