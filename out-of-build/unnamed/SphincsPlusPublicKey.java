/*
 * Presents SPHINCS+ key parameters as a java.security.PublicKey in X.509 format. Equality and hash
 * code both use the parameters' own encoding, while getEncoded first wraps the parameters in a
 * key-info structure.
 */
package unnamed;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class SphincsPlusPublicKey
    implements PublicKey, Key
{
    public transient SphincsPlusKeyParams keyParams;

    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o instanceof SphincsPlusPublicKey)
        {
            SphincsPlusPublicKey other = (SphincsPlusPublicKey)o;

            // Encodings are compared byte for byte, so two instances with distinct parameter
            // objects but equal encodings are equal. A null keyParams on either side throws
            // NullPointerException.
            return Arrays.equals(this.keyParams.getEncoded(), other.keyParams.getEncoded());
        }

        return false;
    }

    public final String getAlgorithm()
    {
        return "SPHINCS+";
    }

    /**
     * Returns the key's X.509 encoding.
     *
     * @return the encoded key, or null if it cannot be encoded.
     */
    public final byte[] getEncoded()
    {
        try
        {
            return ErrorUtils.toKeyInfo(keyParams).getEncoded();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public final int hashCode()
    {
        return ErrorResults.hashCodeOf(keyParams.getEncoded());
    }

    public final String getFormat()
    {
        return "X.509";
    }
}
