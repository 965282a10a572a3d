/*
 * Converts a list that mixes X509Certificate objects and oj1 holders into a list of oj1 holders
 * only, then hands it to the CertificateStore constructor. Each certificate is re-wrapped from its
 * encoded bytes, and each other element is cast to oj1.
 */
package unnamed;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public final class CertificateChain extends CertificateStore {
    public CertificateChain(List certificates) throws CertificateEncodingException {
        super(toHolders(certificates));
    }

    private static ArrayList<oj1> toHolders(final List certificates) throws CertificateEncodingException {
      final ArrayList<oj1> holders = new ArrayList<>(certificates.size());
      for (Object cert : certificates) {
          if (cert instanceof X509Certificate) {
              X509Certificate certificate = (X509Certificate) cert;
              try {
                holders.add(new oj1(certificate.getEncoded()));
              } catch (IOException e) {
                  // An IOException thrown while wrapping the encoding is rethrown as
                  // CertificateEncodingException, so callers deal with one checked type.
                  throw new CertificateEncodingException(Strings.appendMessage(e, new StringBuilder("unable to read encoding: ")));
              }
          } else {
              // This cast is unchecked, so an element of any other type throws ClassCastException
              // here.
              holders.add((oj1) cert);
          }
      }
      return holders;
    }
}
