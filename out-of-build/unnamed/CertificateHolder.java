/*
 * Wraps a parsed certificate structure, keeps its body key, and hands equality, hashing and
 * encoding to that structure. The byte-array constructor parses the bytes through AsnPrimitive and
 * then CertificateParser.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CertificateHolder implements EncodedObject, Serializable {
    /**
     * Both fields are transient, so default Java serialization writes neither of them.
     */
    public final transient CertificateParser inner;
    public final transient CertificateKey key;

    public CertificateHolder(CertificateParser certificateStructure) {
        this.inner = certificateStructure;
        this.key = certificateStructure.body.key;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CertificateHolder)) {
            return false;
        }
        // Two holders are equal exactly when their parsed structures are equal, which matches
        // hashCode below.
        return this.inner.equals(((CertificateHolder) obj).inner);
    }

    public final byte[] getEncoded() {
        return this.inner.getEncoded();
    }

    public final int hashCode() {
        return this.inner.hashCode();
    }

    public CertificateHolder(byte[] bytes) throws IOException {
        this(parse(bytes));
    }

    private static CertificateParser parse(byte[] bytes) throws IOException {
        try {
            // touches CertificateUtil so that its static state is initialised first
            List list = CertificateUtil.EMPTY_LIST;
            AsnPrimitive primitive = AsnPrimitive.fromBytes(bytes);
            // A null primitive means the bytes held no object. That case is reported as a plain
            // IOException rather than a DecodeException.
            if (primitive != null) {
                return CertificateParser.fromPrimitive(primitive);
            }
            throw new IOException("no content found");
        } catch (ClassCastException e) {
            throw new DecodeException("malformed data: " + e.getMessage(), e, 1);
        } catch (IllegalArgumentException e2) {
            throw new DecodeException("malformed data: " + e2.getMessage(), e2, 1);
        }
    }
}
