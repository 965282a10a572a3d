/*
 * Produces the detached CMS signature that PDFBox asks a SignatureInterface for. The constructor
 * reads the key and chain once and checks the first certificate's dates. sign then builds a
 * SHA256withRSA signer over the streamed content and embeds the chain. If setTsaUrl gave a
 * non-empty URL, it passes the result to addSignedTimeStamp, which fetches a time-stamp over the
 * signature value. The URL must be set before sign runs to take effect.
 */
package com.melvomex.eid.common.pdf;

import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;

/**
 * Signs the PDF's byte range as detached CMS with the key and chain stored under {@link #alias},
 * adding an RFC 3161 time-stamp token from the TSA URL when one is set.
 */
public abstract class CreateSignatureBase implements SignatureInterface {
    protected final String alias = "gss_eid";
    private final PrivateKey privateKey;
    private final Certificate[] certificateChain;
    private String tsaUrl;
    private boolean externalSigning;

    /**
     * Throws IOException when the key or the chain is missing under the alias, and the certificate
     * exceptions when the first chain element is expired or not yet valid, so no instance exists
     * for such a certificate.
     */
    public CreateSignatureBase(KeyStore keystore, char[] pin)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateExpiredException, CertificateNotYetValidException {
        privateKey = (PrivateKey) keystore.getKey(alias, pin);
        certificateChain = keystore.getCertificateChain(alias);
        if (privateKey == null || certificateChain == null) {
            throw new IOException("Could not find the signing key " + alias);
        }
        ((X509Certificate) certificateChain[0]).checkValidity();
    }

    public void setTsaUrl(String tsaUrl) {
        this.tsaUrl = tsaUrl;
    }

    public void setExternalSigning(boolean externalSigning) {
        this.externalSigning = externalSigning;
    }

    /**
     * Any failure inside, from the builders, the CMS generation or the time-stamp exchange, is
     * rethrown wrapped in IOException, the only checked exception this interface method declares.
     */
    @Override
    public byte[] sign(InputStream content) throws IOException {
        try {
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(privateKey);
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(signer, (X509Certificate) certificateChain[0]));
            gen.addCertificates(new JcaCertStore(Arrays.asList(certificateChain)));
            // false leaves the content out of the CMS structure, so it is detached: the PDF keeps
            // the signed bytes itself and the signature only covers them.
            CMSSignedData signedData = gen.generate(new CMSProcessableInputStream(content), false);
            // A null or empty URL skips the time-stamp, and the signature is returned as
            // generated.
            if (tsaUrl != null && !tsaUrl.isEmpty()) {
                signedData = addSignedTimeStamp(signedData);
            }
            return signedData.getEncoded();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Puts the TSA's token over the signature value into the signer's unsigned attributes. */
    private CMSSignedData addSignedTimeStamp(CMSSignedData signedData) throws Exception {
        // Only the first signer is stamped; sign adds exactly one signer generator, so there is
        // one.
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        // The request carries the SHA-256 of the signature value, not of the document, so the
        // token dates that signature.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signer.getSignature());
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        // Asks the TSA to include its certificate in the token.
        generator.setCertReq(true);
        // A random 64-bit nonce, which validate later checks the response echoes.
        TimeStampRequest request = generator.generate(TSPAlgorithms.SHA256, digest, new BigInteger(64, new SecureRandom()));
        Request httpRequest = new Request.Builder().url(tsaUrl)
                .post(RequestBody.create(MediaType.parse("application/timestamp-query"), request.getEncoded())).build();
        TimeStampResponse response;
        // try-with-resources closes the HTTP response once its body has been parsed.
        try (Response httpResponse = new OkHttpClient().newCall(httpRequest).execute()) {
            if (!httpResponse.isSuccessful()) {
                throw new IOException("Time stamp server answered " + httpResponse.code());
            }
            response = new TimeStampResponse(httpResponse.body().byteStream());
        }
        // Throws when the response doesn't match the request, so a mismatched token is not
        // attached.
        response.validate(request);
        Attribute attribute = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                new DERSet(ASN1Primitive.fromByteArray(response.getTimeStampToken().getEncoded())));
        // The token goes into unsigned attributes because the signature is already computed;
        // replacing them leaves the signature value unchanged.
        SignerInformation stamped = SignerInformation.replaceUnsignedAttributes(signer,
                new AttributeTable(new DERSet(attribute)));
        return CMSSignedData.replaceSigners(signedData, new SignerInformationStore(Collections.singletonList(stamped)));
    }
}
