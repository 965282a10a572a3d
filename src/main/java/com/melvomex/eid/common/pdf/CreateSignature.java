/*
 * Signs a PDF with a detached CAdES signature and can add a visible stamp. The certificate is read
 * from the Android key store under the inherited alias. Each route checks the DocMDP permission
 * first, then builds a PDSignature named after the certificate's CN. It registers this object as
 * the signing interface through addSignature and writes the result with saveIncremental. For a
 * visible stamp, createSignatureRectangle turns the requested position into page coordinates that
 * follow the page rotation. createVisualSignatureTemplate then builds a one-page PDF in memory
 * holding the widget, image and text, and hands it over through SignatureOptions. The File
 * overloads wrap loading, signing and closing.
 */
package com.melvomex.eid.common.pdf;

import com.melvomex.eid.model.SignaturePosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;
import com.tom_roush.pdfbox.util.Matrix;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;

/**
 * The signing methods here do not use the keystore given to the constructor; they reload
 * AndroidKeyStore and fetch the certificate by the alias held in CreateSignatureBase.
 */
public class CreateSignature extends CreateSignatureBase {

    /**
     * Builds the widget rectangle in the page's unrotated user space from a position whose meaning
     * depends on the page Rotate value. The rectangle always has the requested width and height on
     * an unrotated page; for 90 and 270 the two sides are swapped.
     */
    private PDRectangle createSignatureRectangle(PDDocument document, SignaturePosition signaturePosition) {
        float rectWidth = signaturePosition.getWidth();
        float rectHeight = signaturePosition.getHeight();
        float startX = signaturePosition.getX();
        float startY = signaturePosition.getY();
        int page = signaturePosition.getPage();

        // page is 0-based; createVisualSignatureTemplate looks up the same page.
        PDPage pdfPage = document.getPage(page);
        // Starts empty; every branch of the switch sets all four corners.
        PDRectangle rect = new PDRectangle();

        // The inherited Rotate brought into 0..359 (-90 becomes 270, 450 becomes 90); a value that
        // is not a multiple of 90 counts as 0.
        int rotate = pdfPage.getRotation();

        switch (rotate) {
            // For 90 the axes swap: startX runs along Y and startY along X, so rect width equals
            // rectHeight and rect height equals rectWidth; with startX 50, startY 100, width 200,
            // height 80 the result is X 100..180, Y 50..250.
            case 90:
                rect.setLowerLeftY(startX);
                rect.setUpperRightY(startX + rectWidth);
                rect.setLowerLeftX(startY);
                rect.setUpperRightX(startY + rectHeight);
                break;
            case 180:
                // X is mirrored against the MediaBox width while Y counts from the bottom: width
                // 595, startX 100, rectWidth 200 gives X 295..495.
                rect.setUpperRightX(pdfPage.getMediaBox().getWidth() - startX);
                rect.setLowerLeftX(pdfPage.getMediaBox().getWidth() - startX - rectWidth);
                rect.setLowerLeftY(startY);
                rect.setUpperRightY(startY + rectHeight);
                break;
            case 270:
                // Both axes swap and mirror: MediaBox 595 by 842, startX 50, startY 100, width
                // 200, height 80 gives Y 592..792 and X 415..495.
                rect.setLowerLeftY(pdfPage.getMediaBox().getHeight() - startX - rectWidth);
                rect.setUpperRightY(pdfPage.getMediaBox().getHeight() - startX);
                rect.setLowerLeftX(pdfPage.getMediaBox().getWidth() - startY - rectHeight);
                rect.setUpperRightX(pdfPage.getMediaBox().getWidth() - startY);
                break;
            case 0:
            default:
                // Here startY is the distance from the top edge: MediaBox height 842, startY 100,
                // height 50 gives Y 692..742, with X taken directly as startX..startX+width.
                rect.setLowerLeftX(startX);
                rect.setUpperRightX(startX + rectWidth);
                rect.setLowerLeftY(pdfPage.getMediaBox().getHeight() - rectHeight - startY);
                rect.setUpperRightY(pdfPage.getMediaBox().getHeight() - startY);
                break;
        }

        return rect;
    }

    /**
     * Returns a saved one-page PDF whose only field is a signature widget at rect. Its normal
     * appearance draws the image scaled to the box width, followed by three text lines: signer CN,
     * SERIALNUMBER value and current date. nationalCode stays empty when the certificate has no
     * SERIALNUMBER attribute.
     */
    private InputStream createVisualSignatureTemplate(PDDocument sourceDoc, int page,
                                                      PDRectangle rect, File imageFile,
                                                      X509Certificate certificate) throws IOException {
        String nationalCode = "";

        // Closing this document after save is fine because the caller gets an independent byte
        // copy.
        try (PDDocument doc = new PDDocument()) {

            // A page with no inheritable MediaBox gets U.S. Letter size.
            PDPage newPage = new PDPage(sourceDoc.getPage(page).getMediaBox());
            doc.addPage(newPage);

            // The form is flagged as holding signatures and append-only, and kept direct so it is
            // written inline in the catalog.
            PDAcroForm acroForm = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(acroForm);

            PDSignatureField signatureField = new PDSignatureField(acroForm);
            // Element 0 is the widget the new signature field carries; its rectangle and
            // appearance are set below.
            PDAnnotationWidget widget = signatureField.getWidgets().get(0);
            List<PDField> acroFormFields = acroForm.getFields();
            acroForm.setSignaturesExist(true);
            acroForm.setAppendOnly(true);
            acroForm.getCOSObject().setDirect(true);
            acroFormFields.add(signatureField);

            widget.setRectangle(rect);
            PDStream stream = new PDStream(doc);
            PDFormXObject form = new PDFormXObject(stream);
            form.setResources(new com.tom_roush.pdfbox.pdmodel.PDResources());
            form.setFormType(1);

            // The BBox starts at the origin and has the rect's size, so drawing coordinates are
            // local to the widget.
            PDRectangle bbox = new PDRectangle(rect.getWidth(), rect.getHeight());
            float height = bbox.getHeight();

            // Stays null for rotations 0 and 180, so only the form Matrix rotation (or none)
            // applies there.
            Matrix matrix = null;

            int rotate = sourceDoc.getPage(page).getRotation();

            // The form Matrix rotates the appearance by the page rotation. For 90 and 270 an extra
            // scale stretches the content by width/height on X and height/width on Y: a 100 by 200
            // box gives 0.5 and 2. In that case text height is taken from the box width. A 0 or
            // unlisted rotation sets no Matrix.
            switch (rotate) {
                case 90:
                    form.setMatrix(AffineTransform.getRotateInstance(Math.toRadians(90.0)));
                    float translationX = bbox.getWidth() / bbox.getHeight();
                    float translationY = bbox.getHeight() / bbox.getWidth();
                    matrix = new Matrix(translationX, 0.0f, 0.0f, translationY, 0.0f, 0.0f);
                    height = bbox.getWidth();
                    break;
                case 180:
                    form.setMatrix(AffineTransform.getRotateInstance(Math.toRadians(180.0)));
                    break;
                case 270:
                    form.setMatrix(AffineTransform.getRotateInstance(Math.toRadians(270.0)));
                    float translationX1 = bbox.getWidth() / bbox.getHeight();
                    float translationY1 = bbox.getHeight() / bbox.getWidth();
                    matrix = new Matrix(translationX1, 0.0f, 0.0f, translationY1, 0.0f, 0.0f);
                    height = bbox.getWidth();
                    break;
            }
            form.setBBox(bbox);
            PDType1Font font = PDType1Font.HELVETICA;
            PDAppearanceDictionary asDict = new PDAppearanceDictionary();
            asDict.getCOSObject().setDirect(true);
            // The appearance wraps the form's own COS stream, so the BBox, Matrix and Resources
            // set above belong to it.
            PDAppearanceStream appearance = new PDAppearanceStream(form.getCOSObject());
            asDict.setNormalAppearance(appearance);
            widget.setAppearance(asDict);
            // Closing the content stream finishes the appearance bytes before doc.save runs.
            try (PDPageContentStream streamMaker = new PDPageContentStream(doc, appearance)) {
                if (matrix != null) {
                    streamMaker.transform(matrix);
                }
                // The save/restore pair keeps the image scale from affecting the text drawn
                // afterwards.
                streamMaker.saveGraphicsState();

                PDImageXObject image = PDImageXObject.createFromFileByExtension(imageFile, doc);
                int imageWidth = image.getWidth();
                // Uniform scale chosen so the image width fills the box width: box width 200 and
                // an 800-pixel-wide image give 0.25, so a 400-pixel-tall image becomes 100 units
                // high.
                float scaleX = rect.getWidth() / imageWidth;
                float scaleY = scaleX;
                Matrix t = new Matrix(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f);

                streamMaker.transform(t);

                streamMaker.drawImage(image, 0, 0);

                streamMaker.restoreGraphicsState();

                // Any failure, such as a missing CN or SERIALNUMBER making index 0 throw, is
                // printed and leaves that value empty. CN is read first, so it survives a missing
                // SERIALNUMBER.
                String signerName = "";
                try {
                    X500Name subjectName = new JcaX509CertificateHolder(certificate).getSubject();
                    signerName = IETFUtils.valueToString(
                            subjectName.getRDNs(BCStyle.CN)[0].getFirst().getValue());
                    nationalCode = IETFUtils.valueToString(
                            subjectName.getRDNs(BCStyle.SERIALNUMBER)[0].getFirst().getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Text size follows box width: width 200 gives font 8, leading 12, first baseline
                // at height minus 12 and left margin 8.
                float fontSize = rect.getWidth() / 25.0f;
                float leading = 1.5f * fontSize;

                streamMaker.beginText();
                streamMaker.setFont(font, fontSize);
                // Zero gray level, so text is black.
                streamMaker.setNonStrokingColor(0 / 255.0f);
                float textTop = height - leading;

                // move to the first line, near the top of the box; the X offset of one font size
                // acts as a left margin.
                streamMaker.newLineAtOffset(fontSize, textTop);

                Calendar now = Calendar.getInstance();
                // Uses the device default locale and the time at stamp creation, which can differ
                // slightly from the signature's sign date.
                DateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.getDefault());

                // line spacing, set before the newLine() calls that move down by it
                streamMaker.setLeading(leading);

                // Each newLine moves down by the leading set above, stacking the three lines.
                streamMaker.showText("Signed by : ".concat(String.valueOf(signerName)));
                streamMaker.newLine();
                streamMaker.showText("National code : ".concat(String.valueOf(nationalCode)));
                streamMaker.newLine();
                streamMaker.showText("Date : " + format.format(now.getTime()));
                streamMaker.endText();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The template goes to memory, and the stream is then read back through SignatureOptions
            // in signDetachedWithVisual.
            doc.save(baos);

            return new ByteArrayInputStream(baos.toByteArray());

        }
    }

    /**
     * Adds an invisible signature to an already loaded document and writes it incrementally to
     * output. MDP permission 1 forbids any change, so signing stops with IllegalStateException. A
     * certificate without CN makes cn[0] throw.
     */
    public void signDetached(PDDocument document, OutputStream output)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (SigUtils.getMDPPermission(document) == 1) {
            throw new IllegalStateException(
                    "No changes to the document are permitted due to DocMDP transform parameters dictionary"
            );
        }

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore is loaded with a null parameter rather than a stream and password.
        keyStore.load(null);

        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
        X500Name subject = new JcaX509CertificateHolder(cert).getSubject();
        RDN[] cn = subject.getRDNs(BCStyle.CN);
        RDN rdn = cn[0];

        PDSignature signature = new PDSignature();
        signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
        signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
        String name = IETFUtils.valueToString(rdn.getFirst().getValue());
        signature.setName(name);
        signature.setLocation("Iran");
        signature.setReason("Signing a contract");
        signature.setSignDate(Calendar.getInstance());

        SignatureOptions options = new SignatureOptions();
        // Empty options mean no visible appearance. The actual CMS bytes come from this object's
        // sign method, which saveIncremental invokes on the signed byte ranges.
        document.addSignature(signature, this, options);
        document.saveIncremental(output);
    }

    /**
     * Same as the invisible route but with a stamp built from image at signaturePosition. The
     * 0-based page index is used both to size the template and as the options page.
     */
    public void signDetachedWithVisual(PDDocument document, OutputStream output, File image,
                                       SignaturePosition signaturePosition)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (SigUtils.getMDPPermission(document) == 1) {
            throw new IllegalStateException(
                    "No changes to the document are permitted due to DocMDP transform parameters dictionary"
            );
        }

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
        X500Name subject = new JcaX509CertificateHolder(cert).getSubject();
        RDN[] cn = subject.getRDNs(BCStyle.CN);
        RDN rdn = cn[0];

        PDSignature signature = new PDSignature();
        signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
        signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
        String name = IETFUtils.valueToString(rdn.getFirst().getValue());
        signature.setName(name);
        signature.setLocation("Iran");
        signature.setReason("Signing a contract");

        PDRectangle rect = createSignatureRectangle(document, signaturePosition);
        signature.setSignDate(Calendar.getInstance());

        SignatureOptions options = new SignatureOptions();
        // The template is built after rect so both share the same rotated coordinates.
        options.setVisualSignature(createVisualSignatureTemplate(document, signaturePosition.getPage(), rect, image, cert));
        options.setPage(signaturePosition.getPage());
        document.addSignature(signature, this, options);
        document.saveIncremental(output);
    }

    /**
     * Loads document, signs it invisibly into outputFile and closes both. The output file is
     * opened before loading, so it is created even when loading fails. The finally block closes
     * quietly, which swallows close errors.
     */
    public void signDetached(File document, File outputFile, String tsaUrl)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (document == null || !document.exists()) {
            throw new FileNotFoundException("Document for signing does not exist");
        }

        // Stores the timestamp authority URL in the base before any signing happens.
        setTsaUrl(tsaUrl);

        FileOutputStream fos = new FileOutputStream(outputFile);
        PDDocument pdDocument = null;

        try {
            pdDocument = PDDocument.load(document);
            signDetached(pdDocument, fos);
        } finally {
            IOUtils.closeQuietly(pdDocument);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * File-based counterpart of signDetachedWithVisual, with the same existence check, TSA setup
     * and quiet closing of document and output.
     */
    public void signDetached(File document, File outputFile, String tsaUrl,
                             File image, SignaturePosition signaturePosition)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (document == null || !document.exists()) {
            throw new FileNotFoundException("Document for signing does not exist");
        }

        setTsaUrl(tsaUrl);

        FileOutputStream fos = new FileOutputStream(outputFile);
        PDDocument pdDocument = null;

        try {
            pdDocument = PDDocument.load(document);
            signDetachedWithVisual(pdDocument, fos, image, signaturePosition);
        } finally {
            IOUtils.closeQuietly(pdDocument);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * All key and certificate validation named in the throws clause happens in the
     * CreateSignatureBase constructor.
     */
    public CreateSignature(KeyStore keystore, char[] pin)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateExpiredException, CertificateNotYetValidException, CertificateParsingException {

        super(keystore, pin);
    }

}
