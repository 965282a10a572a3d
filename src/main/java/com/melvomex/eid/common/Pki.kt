/*
 * Keeps an RSA key for an identity in the Android keystore. generateKeyPair creates the key under
 * an alias with a self-signed certificate, and load reads an existing one back; both fill keyPair,
 * which createCsr turns into a PEM certificate request. loadCertificate then stores an issued
 * certificate next to the same private key. The companion's sign and signCms sign text with that
 * key, and signCms also has a remote time-stamp service stamp the signature through addTimestamp
 * and getTimeStampToken. Most operations run blocking keystore and network work on the IO
 * dispatcher and suspend until it ends, so failures reach the caller as exceptions from the await.
 */
package com.melvomex.eid.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.melvomex.eid.facade.EidModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemWriter
import okhttp3.MediaType
import okhttp3.RequestBody
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERSet
import org.bouncycastle.asn1.cms.Attribute
import org.bouncycastle.asn1.cms.AttributeTable
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.SignerInformation
import org.bouncycastle.cms.SignerInformationStore
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.bouncycastle.tsp.TSPAlgorithms
import org.bouncycastle.tsp.TimeStampRequestGenerator
import org.bouncycastle.tsp.TimeStampResponse
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.UnrecoverableEntryException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Date
import java.util.Hashtable
import javax.security.auth.x500.X500Principal

/**
 * Each instance holds its own key pair; instances share only the keystore, where keys are found by
 * alias.
 */
class Pki {
    /**
     * Read once at construction; the !! makes construction throw if EidModule.context is still
     * null.
     */
    private val context: Context = EidModule.context!!

    /**
     * Null until generateKeyPair or load runs; createCsr hands whatever is here to CsrHelper.
     */
    var keyPair: KeyPair? = null

    suspend fun createCsr(cn: String?): String =
    GlobalScope.async(Dispatchers.IO) {
        // Needs keyPair set first by generateKeyPair or load.
        val csr = CsrHelper.generateCSR(keyPair, cn)
        val encoded = csr.toASN1Structure().encoded
        // The DER request is wrapped in PEM, so the text begins with -----BEGIN CERTIFICATE
        // REQUEST-----.
        val pemObject = PemObject("CERTIFICATE REQUEST", encoded)
        val stringWriter = StringWriter()
        val pemWriter = PemWriter(stringWriter)
        pemWriter.writeObject(pemObject)
        // Closing the PemWriter flushes its buffer into the StringWriter; reading the string
        // before this could give truncated or empty text.
        pemWriter.close()
        stringWriter.close()
        stringWriter.toString()
    }
    .await()

    // timestamps to be put in the certificate
    // serial number of the certificate
    @RequiresApi(Build.VERSION_CODES.M)
    suspend fun generateKeyPair(
        alias: String,
        cn: String,
        phone: String,
        serialNo: BigInteger?,
        startDate: Date?,
        endDate: Date?
    ): Boolean =
    GlobalScope.async(Dispatchers.IO) {
        // Generating through the AndroidKeyStore provider keeps the private key inside the
        // keystore under alias and stores a self-signed certificate built from the settings below.
        val keyPairGenerator: KeyPairGenerator =
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        val subject = X500Principal("CN=" + cn + ", O=Android Authority")

        // The key is limited to SHA-256 with PKCS#1 padding, which is why sign and signCms both
        // use SHA256withRSA.
        val builder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY or KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setKeySize(2048)
            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        // Serial number, start date and end date are all required: a null one throws
        // NullPointerException before any key is made.
        builder.setCertificateSerialNumber(serialNo!!)
        builder.setCertificateNotBefore(startDate!!)
        builder.setCertificateNotAfter(endDate!!)
        builder.setCertificateSubject(subject)

        val algorithmParameterSpec = builder.build()
        keyPairGenerator.initialize(algorithmParameterSpec)
        // Cached so createCsr can run without a reload; the result is true on success, and
        // failures throw instead of returning false.
        keyPair = keyPairGenerator.generateKeyPair()
        true
    }
    .await()

    @RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        CertificateException::class
    )
    /**
     * Rebuilds keyPair from an existing alias: the private key handle comes from the keystore
     * entry and the public key from its stored certificate.
     */
    fun load(alias: String) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // Loading with null initialises AndroidKeyStore without a stream or password, which it
        // needs before any lookup.
        keyStore.load(null)
        val entry = keyStore.getEntry(alias, null)
        // Throws if the alias is missing or holds another kind of entry, because the cast then
        // fails.
        val privateKey =
        (entry as KeyStore.PrivateKeyEntry).privateKey
        val certificate = keyStore.getCertificate(alias)
        val publicKey = certificate.publicKey
        keyPair = KeyPair(publicKey, privateKey)
    }

    /**
     * Attaches an issued certificate to the private key already under alias and replaces its
     * self-signed one, so later getCertificate calls, and signCms, use the new certificate.
     */
    suspend fun loadCertificate(alias: String?, certificateContent: String): Boolean =
    GlobalScope.async(Dispatchers.IO) {
        // Replace Certificate header and footer and convert to bytes array
        val certContent = certificateContent.replace(BEGIN_CERT, "").replace(END_CERT, "")
        .replace(LINE_SEPARATOR!!, "")
        // For example, the text -----BEGIN CERTIFICATE-----, MIIB…, -----END CERTIFICATE----- on
        // separate lines is reduced to the bare MIIB… Base64, which is then decoded to DER bytes.
        val certificateBytes = Base64.decode(certContent)
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val inputStream = ByteArrayInputStream(certificateBytes)
        val certificate =
        certificateFactory.generateCertificate(inputStream) as X509Certificate

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // The private key is read again because setKeyEntry rewrites the whole entry; a missing
        // alias makes the cast throw.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey

        // Loading
        keyStore.setKeyEntry(alias, privateKey, null, arrayOf<Certificate>(certificate))
        true
    }
    .await()

    companion object {
        const val BEGIN_CERT = "-----BEGIN CERTIFICATE-----"
        const val END_CERT = "-----END CERTIFICATE-----"
        val LINE_SEPARATOR = System.getProperty("line.separator")

        // Returns the raw PKCS#1 signature over the message's UTF-8 bytes in Base64, with no
        // certificate or timestamp attached.
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        suspend fun sign(alias: String?, message: String): String =
        GlobalScope.async(Dispatchers.IO) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            val privateKey = keyStore.getKey(alias, null) as PrivateKey
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(privateKey)
            signature.update(message.toByteArray(Charsets.UTF_8))
            Base64.toBase64String(signature.sign())
        }
        .await()

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        suspend fun signCms(alias: String?, message: String): String =
        GlobalScope.async(Dispatchers.IO) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            val privateKey = keyStore.getKey(alias, null) as PrivateKey
            val certificate = keyStore.getCertificate(alias) as X509Certificate

            val certList = ArrayList<Certificate>()
            certList.add(certificate)

            val data = CMSProcessableByteArray(message.toByteArray(Charsets.UTF_8))
            val certs = JcaCertStore(certList)

            // One signer is registered with the alias's certificate, and that certificate is also
            // embedded so a verifier needs no other lookup.
            val gen = CMSSignedDataGenerator()

            val contentSigner = JcaContentSignerBuilder("SHA256withRSA").build(privateKey)

            val digCalcProv = JcaDigestCalculatorProviderBuilder().build()
            gen.addSignerInfoGenerator(JcaSignerInfoGeneratorBuilder(digCalcProv).build(contentSigner, certificate))
            gen.addCertificates(certs)

            // true puts the message itself inside the CMS structure, so the signature is not
            // detached.
            val sigData = gen.generate(data, true)

            // Goes into the time-stamp request and back to the caller, which ties the response to
            // this request; values range from 0 to 2^64 minus 1.
            val nonce = BigInteger(64, SecureRandom())

            // The result takes the form of the timestamped CMS in Base64, a colon, then the nonce
            // in decimal, for example …:4821.
            val tstSigInfo = addTimestamp(sigData, nonce)

            // nonce contains a 64 bit random nonce
            // tstSigInfo contains the timestamped signature
            Base64.toBase64String(tstSigInfo?.encoded) + ":" + nonce.toString()
        }
        .await()
    }
}

/**
 * Adds a time-stamp token as an unsigned attribute of the signer, so the existing signature stays
 * valid while the token dates it.
 */
@SuppressLint("NewApi")
private suspend fun addTimestamp(signedData: CMSSignedData, nonce: BigInteger): CMSSignedData {
    val signers: MutableCollection<SignerInformation> = signedData.signerInfos.signers

    // signCms produces exactly one signer, so the first one is the one to stamp; an empty store
    // would make next() throw.
    val signer: SignerInformation = signers.iterator().next()
    // The stamp covers the signature value, not the message; getTimeStampToken hashes these bytes
    // with SHA-256.
    val signatureBytes: ByteArray = signer.signature.copyOf()
    val timestamp: TimeStampResponse? = getTimeStampToken(signatureBytes, nonce)
    // "DL" asks for definite-length encoding, and the !! throws if there is no response; the token
    // is then parsed into an ASN.1 object that can sit in the attribute's value set.
    val timestampToken: ByteArray = timestamp!!.timeStampToken.toCMSSignedData().getEncoded("DL")

    val asn1 = ASN1InputStream(timestampToken)
    val asn1Primitive = asn1.readObject()

    val value = DERSet(asn1Primitive)

    // id-aa-timeStampToken attribute
    val timestampAttribute = Attribute(
        ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14"),
        value
    )

    val asn1Vector = ASN1EncodableVector()

    asn1Vector.add(timestampAttribute)

    // Keyed by attribute type, so a second attribute of the same type would overwrite the first;
    // here the vector holds a single entry.
    val attributes = Hashtable<ASN1ObjectIdentifier, Attribute>()


    for (i in 0 until asn1Vector.size()) {
        val attribute: Attribute = Attribute.getInstance(asn1Vector.get(i))
        attributes.put(attribute.attrType, attribute)
    }

    // Any unsigned attributes the signer had are replaced by this table, while the signed
    // attributes and the signature bytes are kept.
    val timestampedSigner: SignerInformation =
        SignerInformation.replaceUnsignedAttributes(signer, AttributeTable(attributes))
    // The collection is refilled with only the stamped signer before the signed data is rebuilt
    // around it.
    signers.clear()
    signers.add(timestampedSigner)
    return CMSSignedData.replaceSigners(signedData, SignerInformationStore(signers))
}

/**
 * Asks the remote service to time-stamp the SHA-256 hash of signatureBytes, requests the TSA
 * certificate in the reply, and checks the answer against the request.
 */
suspend fun getTimeStampToken(signatureBytes: ByteArray, nonce: BigInteger): TimeStampResponse? {
    val apiService = EidModule.apiService.value
    // Repeating this on each call changes nothing after the first time, because addProvider
    // returns -1 when the provider is already installed.
    Security.addProvider(BouncyCastleProvider())

    val tsqGenerator = TimeStampRequestGenerator()
    tsqGenerator.setCertReq(true)

    val md = MessageDigest.getInstance("SHA256")

    md.update(signatureBytes)
    val tsRequest = tsqGenerator.generate(TSPAlgorithms.SHA256, md.digest(), nonce)
    // The body is the DER-encoded request, sent under the timestamp-query media type.
    val timestampQuery = RequestBody.create(MediaType.parse("application/timestamp-query"), tsRequest.encoded)

    val bitstream = apiService.timestamp(timestampQuery).byteStream()
    val response = TimeStampResponse(bitstream)
    // validate throws if the status, message imprint, nonce or requested certificate do not match
    // the request, so only a matching response is returned.
    response.validate(tsRequest)
    return response
}
