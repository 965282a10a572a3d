// Stand-in for the eID server's certificate authority and RFC 3161 time-stamp authority:
// a test CA and a TSA made at start with BouncyCastle (keys in memory only).
package standin.eidserver

import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest
import org.bouncycastle.tsp.TSPAlgorithms
import org.bouncycastle.tsp.TimeStampRequest
import org.bouncycastle.tsp.TimeStampResponseGenerator
import org.bouncycastle.tsp.TimeStampTokenGenerator

/**
 * Builds a self-signed CA and a CA-signed time-stamping certificate on construction, each with a
 * fresh 2048-bit RSA key, so every instance has its own trust root. signCsr verifies the request's
 * signature, copies its subject, adds the national code as a serial-number attribute and issues an
 * end-entity certificate. timestamp signs RFC 3161 tokens with the TSA key and attaches both
 * certificates. Every certificate starts one minute before its issue time.
 */
class TestCa {
    private val random = SecureRandom()
    private val caKeys = newKeys()
    private val caName = X500Name("CN=eID test CA, O=eID stand-in")
    val caCert: X509Certificate = issue(caName, caKeys.public, 3650L * DAY, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign), true)
    private val tsaKeys = newKeys()
    val tsaCert: X509Certificate = issue(X500Name("CN=eID test TSA, O=eID stand-in"), tsaKeys.public, 3650L * DAY,
        KeyUsage(KeyUsage.digitalSignature), false, ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))

    /** Checks the PKCS#10 request's own signature, then issues its key a certificate carrying the national code. */
    fun signCsr(csrDer: ByteArray, nationalCode: String, validityMillis: Long): X509Certificate {
        val csr = JcaPKCS10CertificationRequest(PKCS10CertificationRequest(csrDer))
        require(csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.subjectPublicKeyInfo))) { "bad CSR signature" }
        val subject = X500NameBuilder(BCStyle.INSTANCE)
        csr.subject.rdNs.forEach { rdn -> rdn.typesAndValues.forEach { subject.addRDN(it) } }
        subject.addRDN(BCStyle.SERIALNUMBER, nationalCode)
        return issue(subject.build(), csr.publicKey, validityMillis,
            KeyUsage(KeyUsage.digitalSignature or KeyUsage.nonRepudiation or KeyUsage.keyEncipherment), false)
    }

    /** Answers an RFC 3161 request (DER) with a time-stamp response (DER); a bad request gets a rejection. */
    fun timestamp(request: ByteArray): ByteArray {
        val signer = JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaKeys.private, tsaCert)
        val tokens = TimeStampTokenGenerator(signer, JcaDigestCalculatorProviderBuilder().build().get(signer.digestAlgorithm),
            ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"))
        tokens.addCertificates(JcaCertStore(listOf(tsaCert, caCert)))
        return TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
            .generate(TimeStampRequest(request), BigInteger(64, random), Date()).encoded
    }

    private fun issue(subject: X500Name, key: PublicKey, validityMillis: Long, usage: KeyUsage, ca: Boolean,
                      eku: ExtendedKeyUsage? = null): X509Certificate {
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(caName, BigInteger(64, random), Date(now - 60_000), Date(now + validityMillis), subject, key)
            .addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
            .addExtension(Extension.keyUsage, true, usage)
        if (eku != null) builder.addExtension(Extension.extendedKeyUsage, true, eku)
        return JcaX509CertificateConverter().getCertificate(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(caKeys.private)))
    }

    private fun newKeys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048, random) }.generateKeyPair()

    companion object {
        const val DAY = 24L * 3600 * 1000
    }
}
