/*
 * McEliece-CCA2 private key whose state lives in a McElieceKeyParams object. equals and hashCode
 * compare those parameters, and getEncoded wraps them in a PKCS#8 PrivateKeyInfo structure.
 */
package unnamed;

import java.io.IOException;
import java.security.PrivateKey;

public final class McElieceCcaPrivateKey implements PrivateKey {
    /**
     * Transient, so Java serialization skips it; every method reads it, so it must be set before
     * any use.
     */
    public transient McElieceKeyParams params;

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof McElieceCcaPrivateKey)) {
            return false;
        }
        McElieceCcaPrivateKey mcElieceCcaPrivateKey = (McElieceCcaPrivateKey) obj;
        // Compares n, t, gf, goppa, perm and sigma; matrix plays no part in equality.
        return this.params.n == mcElieceCcaPrivateKey.params.n && this.params.t == mcElieceCcaPrivateKey.params.t && this.params.gf.equals(mcElieceCcaPrivateKey.params.gf) && this.params.goppa.equals(mcElieceCcaPrivateKey.params.goppa) && this.params.perm.equals(mcElieceCcaPrivateKey.params.perm) && this.params.sigma.equals(mcElieceCcaPrivateKey.params.sigma);
    }

    @Override
    public final String getAlgorithm() {
        return "McEliece-CCA2";
    }

    @Override
    public final byte[] getEncoded() {
        try {
            return new PrivateKeyInfo(new AlgorithmIdentifier(McElieceOids.ALGORITHM), new McElieceAsnPrivateKey(this.params.n, this.params.t, this.params.gf, this.params.goppa, this.params.perm, Asn1Converter.convert(this.params.matrix)), null, null).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return this.params.sigma.hashCode() + ((ErrorResults.arrayHashCode(this.params.perm.values) + ((this.params.goppa.hashCode() + ((this.params.gf.degree + ((this.params.n + (this.params.t * 37)) * 37)) * 37)) * 37)) * 37);
    }
}
