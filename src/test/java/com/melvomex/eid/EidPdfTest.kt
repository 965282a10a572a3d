/*
 * Checks PDF signing after an enrolment. The init block writes a blank two-page PDF to in.pdf.
 * Each test signs it into out.pdf through signFile or signFileWithCertificate, and checkSignature
 * reloads the output and verifies its single signature with the enrolled certificate. The sign
 * helper runs the job on an IO coroutine and maps OnFileResponse to null on success or to the
 * Throwable from onError, waiting on the main looper through awaitMain.
 */
package com.melvomex.eid

import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.model.SignaturePosition
import com.melvomex.eid.sdk.OnFileResponse
import com.melvomex.eid.sdk.getCertificate
import com.melvomex.eid.sdk.signFile
import com.melvomex.eid.sdk.signFileWithCertificate
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget
import java.awt.image.BufferedImage
import java.io.File
import java.security.cert.X509Certificate
import java.util.Locale
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** PDF signing jobs as eidSign starts them once the licence check and the device credential have passed. */
@RunWith(RobolectricTestRunner::class)
class EidPdfTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Both files live in the activity's files directory; checkSignature rereads output, so it must
     * be the same file passed as the output argument.
     */
    private val input = File(activity.filesDir, "in.pdf")
    private val output = File(activity.filesDir, "out.pdf")

    init {
        // PDFBox on Android needs its resources loaded before a document is created or saved.
        PDFBoxResourceLoader.init(activity.applicationContext)
        // Two pages, so that page index 1 exists for the visible signature and index 5 lies past
        // the end.
        PDDocument().use { doc -> repeat(2) { doc.addPage(PDPage()) }; doc.save(input) }
    }

    @Test
    fun invisibleSignatureVerifiesAndHoldsTheServerTimeStamp() {
        enrol(activity)
        assertNull(sign { signFileWithCertificate(activity, false, activity, input, output, Locale.getDefault(), it) })
        PDDocument.load(output).use { doc -> checkSignature(doc) }
    }

    @Test
    fun visibleSignatureSitsOnTheGivenPageWithTheSignatureImage() {
        enrol(activity)
        // The visible signature's image is read from gss_eid_signature.png in filesDir, the file
        // the signature step writes; an 80×40 RGB image is enough.
        ImageIO.write(BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", File(activity.filesDir, "gss_eid_signature.png"))
        // With x 50, y 100, width 200, height 80 on page 1 (the second page, zero-based), the
        // widget must span 50 to 250 across. Because PDF y grows from the bottom, it must span
        // mediaBox height − 180 to height − 100 vertically.
        val position = SignaturePosition(50f, 100f, 200f, 80f, 1)
        assertNull(sign { signFile(activity, false, activity, input, output, position, it, Locale.getDefault()) })
        PDDocument.load(output).use { doc ->
            checkSignature(doc)
            // The signature field's widget must be the only widget annotation on that page.
            val widget = doc.getPage(1).annotations.single { it is PDAnnotationWidget }
            val box = doc.getPage(1).mediaBox
            assertEquals(listOf(50f, box.height - 180f, 250f, box.height - 100f),
                widget.rectangle.let { listOf(it.lowerLeftX, it.lowerLeftY, it.upperRightX, it.upperRightY) })
            val form = widget.appearance.normalAppearance.appearanceStream
            // The normal appearance stream must reference at least one image XObject, which is
            // where the PNG ends up.
            assertTrue(form.resources.xObjectNames.any { form.resources.isImageXObject(it) })
        }
    }

    @Test
    fun notAPdfAndAPagePastTheEndAreReportedAsErrors() {
        enrol(activity)
        val text = File(activity.filesDir, "note.txt").apply { writeText("not a pdf") }
        // A text file is not a PDF, so the job must report through onError; assertNotNull accepts
        // any Throwable.
        assertNotNull(sign { signFileWithCertificate(activity, false, activity, text, output, Locale.getDefault(), it) })
        // Page index 5 lies past the end of the two-page input.
        val pastEnd = SignaturePosition(50f, 100f, 200f, 80f, 5)
        assertTrue(sign { signFile(activity, false, activity, input, output, pastEnd, it, Locale.getDefault()) } is Throwable)
    }

    private fun checkSignature(doc: PDDocument) {
        val signature = doc.signatureDictionaries.single()
        val bytes = output.readBytes()
        // A PDF signature covers the file's bytes outside the Contents value. getSignedContent
        // extracts those byte ranges from the saved file, and getContents returns the detached CMS
        // blob, so the two are joined here for verification.
        val cms = CMSSignedData(CMSProcessableByteArray(signature.getSignedContent(bytes)), signature.getContents(bytes))
        val signer = cms.signerInfos.signers.single()
        assertTrue(signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(getCertificate() as X509Certificate)))
        // Only the presence of the time stamp attribute is checked here; EidCryptoTest validates
        // the token itself.
        assertNotNull(signer.unsignedAttributes[PKCSObjectIdentifiers.id_aa_signatureTimeStampToken])
    }

    /**
     * awaitMain is typed Any? because null means success; the result is cast back to Throwable?.
     */
    private fun sign(job: suspend (OnFileResponse) -> Unit): Throwable? = awaitMain<Any?> { done ->
        GlobalScope.launch(Dispatchers.IO) {
            job(object : OnFileResponse {
                override fun onSuccess() = done(null)
                override fun onError(throwable: Throwable) = done(throwable)
            })
        }
    } as Throwable?
}
