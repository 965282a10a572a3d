/*
 * Checks the SDK's signing results after an enrolment. Each test first calls enrol, which puts a
 * key pair under gss_eid and stores a certificate issued by the in-process server's CA. It then
 * starts a signing job and checks the output with standard JCA and Bouncy Castle classes. The sign
 * helper runs the job on an IO coroutine and turns the OnResponse callback into a return value by
 * idling the main looper through awaitMain, so the test gets back a signed string or a Throwable.
 * getCertificate reads what enrol stored, so enrol must run before any certificate check.
 */
package com.melvomex.eid

import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.sdk.OnResponse
import com.melvomex.eid.sdk.getCertificate
import com.melvomex.eid.sdk.isCertificateValid
import com.melvomex.eid.sdk.signText
import com.melvomex.eid.sdk.signTextWithCertificate
import com.velderex.app.EidHost
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.tsp.TimeStampToken
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Signing jobs as eidSign starts them once the licence check and the device credential have passed. */
@RunWith(RobolectricTestRunner::class)
class EidCryptoTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity
     * to pass as context and activity argument.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun theCsrIsSignedByTheServerCaAndTheCertificateIsValid() {
        enrol(activity)
        val cert = getCertificate() as X509Certificate
        cert.verify(EidHost.server.ca.caCert.publicKey)
        assertTrue(cert.subjectX500Principal.name.contains("Ali Rezaei"))
        // isCertificateValid answers through a callback; awaitMain idles the main looper until
        // done is called and returns the value it was given.
        assertEquals(true, awaitMain<Any?> { done -> isCertificateValid(activity) { valid, _ -> done(valid) } })
    }

    @Test
    fun anExpiredCertificateIsReportedInvalid() {
        // The server from EidHost.start() issues one-second certificates for this enrolment; the
        // finally sets one year back (365 × 24 × 3600 × 1000 = 31,536,000,000 ms) even if enrol
        // throws, so later tests get long-lived certificates.
        EidHost.start().certValidityMillis = 1_000
        try { enrol(activity) } finally { EidHost.server.certValidityMillis = 365L * 24 * 3600 * 1000 }
        // Sleeping 1.5 s lets the one-second certificate pass its end date before validity is
        // checked.
        Thread.sleep(1_500)
        assertEquals(false, awaitMain<Any?> { done -> isCertificateValid(activity) { valid, _ -> done(valid) } })
        // After an invalid answer the gss_eid entry must be gone from the Android key store, so
        // the check is expected to remove the key as well.
        assertFalse(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("gss_eid"))
    }

    @Test
    fun cmsSignatureVerifiesWithTheCertificateAndCarriesTheServerTimeStamp() {
        enrol(activity)
        val signed = sign { signTextWithCertificate(activity, false, activity, "I agree", it, Locale.getDefault()) }
        // The signed string is the Base64 CMS structure, then a colon and more text; only the part
        // before the first colon is decoded.
        val cms = CMSSignedData(Base64.getDecoder().decode((signed as String).substringBefore(':')))
        val cert = getCertificate() as X509Certificate
        val signer = cms.signerInfos.signers.single()
        assertTrue(signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(cert)))
        assertArrayEquals("I agree".toByteArray(), cms.signedContent.content as ByteArray)
        // The time stamp token is an unsigned attribute of the signer; its first value is
        // re-encoded and parsed as CMS signed data to build the token.
        val token = TimeStampToken(CMSSignedData(signer.unsignedAttributes[PKCSObjectIdentifiers.id_aa_signatureTimeStampToken].attrValues.getObjectAt(0).toASN1Primitive().encoded))
        token.validate(JcaSimpleSignerInfoVerifierBuilder().build(EidHost.server.ca.tsaCert))
        // The token's message imprint must equal SHA-256 of the signer's signature value, which
        // binds the time stamp to this signature rather than to the content.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.signature), token.timeStampInfo.messageImprintDigest)
        // The same signer info attached to different content must not verify; verify may throw or
        // return false, and runCatching maps a throw to false.
        val other = CMSSignedData(CMSProcessableByteArray("I disagree".toByteArray()), cms.toASN1Structure())
        assertFalse(runCatching { other.signerInfos.signers.single().verify(JcaSimpleSignerInfoVerifierBuilder().build(cert)) }.getOrDefault(false))
    }

    @Test
    fun plainTextSignatureIsTheKeysRsaSignatureAndTheTraceId() {
        val user = enrol(activity)
        // Plain signing returns text that splits on ':' into the Base64 RSA signature at index 0
        // and the enrolment's trace id at index 1.
        val signed = (sign { signText(activity, false, "I agree", it) } as String).split(':')
        assertEquals(user.traceId, signed[1])
        // initVerify with a certificate uses its public key, and SHA256withRSA over the same bytes
        // must accept the decoded signature.
        val verifier = Signature.getInstance("SHA256withRSA").apply { initVerify(getCertificate()); update("I agree".toByteArray()) }
        assertTrue(verifier.verify(Base64.getDecoder().decode(signed[0])))
    }

    @Test
    fun signingWithoutACertificateReportsAnError() {
        enrol(activity)
        // Deleting gss_eid after enrolment leaves a Registered user with no key or certificate
        // behind it.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null); deleteEntry("gss_eid") }
        // The failure arrives through onError, so sign returns the Throwable instead of a string.
        assertTrue(sign { signTextWithCertificate(activity, false, activity, "I agree", it, Locale.getDefault()) } is Throwable)
    }

    /**
     * The job runs on Dispatchers.IO while the test thread idles the main looper; whichever
     * callback fires first sets the result, and awaitMain gives up after 30 s.
     */
    private fun sign(job: suspend (OnResponse) -> Unit): Any? = awaitMain { done ->
        GlobalScope.launch(Dispatchers.IO) {
            job(object : OnResponse {
                override fun onSignedText(signed: String?) = done(signed)
                override fun onError(throwable: Throwable) = done(throwable)
            })
        }
    }
}
