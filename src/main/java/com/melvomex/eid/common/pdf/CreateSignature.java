package com.melvomex.eid.common.pdf;

import android.util.Log;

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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import unnamed.AcroForm;
import unnamed.Angles;
import unnamed.CertificateParser;
import unnamed.CommonNameOid;
import unnamed.Config2;
import unnamed.DocumentCatalog;
import unnamed.ErrorResults;
import unnamed.FormField;
import unnamed.Matrix;
import unnamed.MediaQuery;
import unnamed.PageContentWriter;
import unnamed.PageTree;
import unnamed.PdfArray;
import unnamed.PdfContentWriter;
import unnamed.PdfDictionary;
import unnamed.PdfDocument;
import unnamed.PdfDocumentDictionary;
import unnamed.PdfDocumentReader;
import unnamed.PdfImage;
import unnamed.PdfName;
import unnamed.PdfNumber2;
import unnamed.PdfPage;
import unnamed.PdfRectangle;
import unnamed.PdfSignature;
import unnamed.PdfStream;
import unnamed.RelativeDistinguishedName;
import unnamed.SignatureFormField;
import unnamed.SignatureHolder;
import unnamed.Standard14Font;
import unnamed.TbsCertificate;
import unnamed.WidgetAnnotation;
import unnamed.X500Name;
import unnamed.X500NameHelper;

public class CreateSignature extends CreateSignatureBase {

    /**
     * Turns a position given in page-view coordinates into a PDF rectangle in the page's unrotated
     * user space, using the page's inherited Rotate value.
     */
    private PdfRectangle createSignatureRectangle(PdfDocument document, SignaturePosition signaturePosition) {
        float rectWidth = signaturePosition.getWidth();
        float rectHeight = signaturePosition.getHeight();
        float startX = signaturePosition.getX();
        float startY = signaturePosition.getY();
        int page = signaturePosition.getPage();

        DocumentCatalog documentCatalog = document.getDocumentCatalog();
        PageTree pageTree = new PageTree(
                (PdfDictionary) documentCatalog.dictionary.getItem(PdfName.ROOT_PAGES),
                documentCatalog.resourceCache
        );

        // The lookup gets page + 1. createVisualSignatureTemplate uses the same offset, so both
        // resolve the same page.
        PdfDictionary pageDictionary = pageTree.findPage(page + 1, pageTree.pageCount, 0);
        PageTree.inheritAttributes(pageDictionary);

        PdfPage pdfPage = new PdfPage(pageDictionary, 0);
        PdfRectangle rect = new PdfRectangle();
        PdfDictionary pageDict = pdfPage.dictionary;
        Config2 rotateObj = PageTree.getInheritableAttribute(PdfName.ROTATE, pageDict);

        int rotate = 0;
        if (rotateObj instanceof PdfNumber2) {
            int val = ((PdfNumber2) rotateObj).intValue();
            if (val % 90 == 0) {
                // This brings any multiple of 90 into 0..359, so -90 becomes 270 and 450 becomes
                // 90. A value that is not a multiple of 90 leaves rotate at 0.
                rotate = ((val % 360) + 360) % 360;
            }
        }

        // startY is measured from the top of the page as the user sees it. Unrotated example: a
        // MediaBox height of 842, startY 100 and height 50 give lower-left Y 692 and upper-right Y
        // 742. For 90, the axes swap without mirroring. For 180, X is mirrored against the
        // MediaBox width. For 270, both axes are mirrored.
        switch (rotate) {
            case 90:
                rect.setLowerLeftY(startX);
                rect.setUpperRightY(startX + rectWidth);
                rect.setLowerLeftX(startY);
                rect.setUpperRightX(startY + rectHeight);
                break;
            case 180:
                rect.setUpperRightX(pdfPage.getMediaBox().getWidth() - startX);
                rect.setLowerLeftX(pdfPage.getMediaBox().getWidth() - startX - rectWidth);
                rect.setLowerLeftY(startY);
                rect.setUpperRightY(startY + rectHeight);
                break;
            case 270:
                rect.setLowerLeftY(pdfPage.getMediaBox().getHeight() - startX - rectWidth);
                rect.setUpperRightY(pdfPage.getMediaBox().getHeight() - startX);
                rect.setLowerLeftX(pdfPage.getMediaBox().getWidth() - startY - rectHeight);
                rect.setUpperRightX(pdfPage.getMediaBox().getWidth() - startY);
                break;
            case 0:
            default:
                rect.setLowerLeftX(startX);
                rect.setUpperRightX(startX + rectWidth);
                rect.setLowerLeftY(pdfPage.getMediaBox().getHeight() - rectHeight - startY);
                rect.setUpperRightY(pdfPage.getMediaBox().getHeight() - startY);
                break;
        }

        return rect;
    }

    /**
     * Builds a one-page PDF in memory that holds the visible signature. The page gets the source
     * page's MediaBox, and a signature widget at rect draws the image and three text lines. The
     * result comes back as an in-memory stream of the saved document.
     */
    private InputStream createVisualSignatureTemplate(PdfDocument sourceDoc, int page,
                                                      PdfRectangle rect, File imageFile,
                                                      X509Certificate certificate) throws IOException {
        String nationalCode = "";

        try (PdfDocument doc = new PdfDocument()) {

            DocumentCatalog cat = sourceDoc.getDocumentCatalog();
            PageTree pages = new PageTree(
                    (PdfDictionary) cat.dictionary.getItem(PdfName.ROOT_PAGES),
                    cat.resourceCache
            );

            PdfDictionary srcPageDict = pages.findPage(page + 1, pages.pageCount, 0);
            PageTree.inheritAttributes(srcPageDict);

            Config2 mediaBoxObj = PageTree.getInheritableAttribute(PdfName.MEDIA_BOX, srcPageDict);
            // A page with no inheritable MediaBox array gets U.S. Letter size.
            PdfRectangle mediaBox = (mediaBoxObj instanceof PdfArray)
                    ? new PdfRectangle((PdfArray) mediaBoxObj)
                    : PdfRectangle.LETTER;

            if (!(mediaBoxObj instanceof PdfArray)) {
                Log.d("PdfBox-Android", "Can't find MediaBox, will use U.S. Letter");
            }

            PdfDictionary newPageDict = new PdfDictionary();
            newPageDict.setItem(PdfName.TYPE, PdfName.PAGE);
            newPageDict.setWritable(PdfName.MEDIA_BOX, mediaBox);

            PdfDictionary rootPage = (PdfDictionary) doc.getDocumentCatalog().dictionary.getItem(PdfName.ROOT_PAGES);
            new HashSet<>();

            if (rootPage == null) {
                throw new IllegalArgumentException("page tree root cannot be null");
            }

            // If the root is itself a Page rather than a Pages node, it is wrapped in a new node
            // with Kids [root] and Count 1, so the new page can be appended as a sibling.
            if (PdfName.PAGE.equals(rootPage.getDictionaryObject(PdfName.TYPE))) {
                PdfArray kids = new PdfArray();
                kids.add(rootPage);

                rootPage = new PdfDictionary();
                rootPage.setItem(PdfName.KIDS, kids);
                rootPage.setInt(PdfName.COUNT, 1);
            }

            newPageDict.setItem(PdfName.PARENT, rootPage);
            ((PdfArray) rootPage.getItem(PdfName.KIDS)).add(newPageDict);

            PdfDictionary parent = newPageDict;
            // This walks up the Parent chain and raises Count by one on every Pages ancestor, so
            // each count includes the added page.
            while ((parent = (PdfDictionary) parent.findChild(PdfName.PARENT, PdfName.PAGES)) != null) {
                parent.setInt(
                        PdfName.COUNT,
                        parent.getInt(PdfName.COUNT, null, -1) + 1
                );
            }

            AcroForm acroForm = new AcroForm(doc);
            PdfDictionary acroFormDict = acroForm.dictionary;
            PdfDocument document = doc;
            DocumentCatalog documentCatalog = document.getDocumentCatalog();
            documentCatalog.dictionary.setWritable(PdfName.ACRO_FORM, acroForm);
            // The page cache is cleared because the page tree has changed.
            documentCatalog.pageCache = null;


            SignatureFormField signatureField = new SignatureFormField(acroForm);
            WidgetAnnotation widget = signatureField.getWidgets().get(0);
            List<FormField> acroFormFields = acroForm.getFields();
            acroFormDict.setIntValue(PdfName.SIG_FLAGS, 1);
            acroFormDict.setIntValue(PdfName.SIG_FLAGS, 2);
            acroFormDict.direct = true;
            acroFormFields.add(signatureField);

            PdfDictionary aDict = widget.dictionary;

            aDict.setItem(PdfName.RECT, rect.array);
            PdfStream xObject = new PdfStream(doc);
            PdfDocumentDictionary dict = (PdfDocumentDictionary) xObject.dictionary;
            PageContentWriter xObjectWriter = new PageContentWriter(xObject);
            PdfStream stream = new PdfStream(1);
            xObjectWriter.appendStream(stream);
            dict.setInt(PdfName.FORM_TYPE, 1);

            // The appearance box starts at the origin and has the widget's size. The widget's page
            // position comes only from Rect.
            PdfRectangle bbox = new PdfRectangle(rect.getWidth(), rect.getHeight());
            float height = bbox.getHeight();

            Matrix matrix = null;

            PdfDocument document1 = sourceDoc;
            DocumentCatalog catalog1 = document1.getDocumentCatalog();
            PageTree pageTree1 = new PageTree(
                    (PdfDictionary) catalog1.dictionary.getItem(PdfName.ROOT_PAGES),
                    catalog1.resourceCache
            );

            PdfDictionary pageDictionary1 = pageTree1.findPage(page + 1, pageTree1.pageCount, 0);
            PageTree.inheritAttributes(pageDictionary1);

            Config2 rotateObj = PageTree.getInheritableAttribute(PdfName.ROTATE, pageDictionary1);

            int rotate = 0;

            if (rotateObj instanceof PdfNumber2) {
                int val = ((PdfNumber2) rotateObj).intValue();
                if (val % 90 == 0) {
                    rotate = ((val % 360) + 360) % 360;
                }
            }

            // For 90 and 270, the content is rotated, and the scale swaps the aspect ratio. For a
            // 200 x 50 box the scale is 4 in X and 0.25 in Y. height becomes the box width, so the
            // text top is measured along the rotated axis.
            switch (rotate) {
                case 90:
                    xObjectWriter.rotate(Angles.ofDegrees(90.0));
                    float translationX = bbox.getWidth() / bbox.getHeight();
                    float translationY = bbox.getHeight() / bbox.getWidth();
                    matrix = new Matrix(translationX, 0.0f, 0.0f, translationY, 0.0f, 0.0f);
                    height = bbox.getWidth();
                    break;
                case 180:
                    xObjectWriter.rotate(Angles.ofDegrees(180.0));
                    break;
                case 270:
                    xObjectWriter.rotate(Angles.ofDegrees(270.0));
                    float translationX1 = bbox.getWidth() / bbox.getHeight();
                    float translationY1 = bbox.getHeight() / bbox.getWidth();
                    matrix = new Matrix(translationX1, 0.0f, 0.0f, translationY1, 0.0f, 0.0f);
                    height = bbox.getWidth();
                    break;
            }
            xObjectWriter.setBox(bbox);
            Standard14Font font = Standard14Font.HELVETICA;
            PdfDictionary asDict = new PdfDictionary();
            asDict.setItem(PdfName.NORMAL_APPEARANCE, new PdfDictionary());
            asDict.direct = true;
            SignatureHolder appearance = new SignatureHolder(dict);
            asDict.setWritable(PdfName.NORMAL_APPEARANCE, appearance);
            aDict.setItem(PdfName.APPEARANCE, asDict);
            try(PdfContentWriter streamMaker = new PdfContentWriter(
                    doc, appearance,
                    ((PdfDocumentDictionary) appearance.contentStream.dictionary).createOutputStream(null)
            )) {
                // The rotation fix-up goes in before any drawing, so it applies to both the image
                // and the text.
                if (matrix != null) {
                    streamMaker.transform(matrix);
                }
                streamMaker.saveGraphicsState();

                PdfImage image = PdfImage.fromFile(imageFile.getPath(), doc);
                int imageWidth = ((PdfDocumentDictionary) image.imageStream.dictionary).getInt(PdfName.WIDTH, null, -1);
                // The image is scaled uniformly to fill the rectangle's width, and its height
                // follows its aspect ratio. An image 800 units wide in a 200-wide box gets scale
                // 0.25.
                float scaleX = rect.getWidth() / imageWidth;
                float scaleY = scaleX;
                Matrix t = new Matrix(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f);

                streamMaker.transform(t);

                streamMaker.drawImage(image);

                streamMaker.finish();

                String signerName = "";
                // If the certificate lacks a CN or the national-code RDN, or fails to parse, the
                // error is printed and the text is still drawn with empty values.
                try {
                    TbsCertificate tbs = CertificateParser.parse(certificate.getEncoded()).tbsCertificate;
                    X500Name issuer = tbs.issuer;
                    X500NameHelper subjectName = X500NameHelper.getInstance(tbs.subject);
                    signerName = MediaQuery.toStringValue(
                            subjectName.getRdns(CommonNameOid.COMMON_NAME)[0].getFirstValue().value);
                    nationalCode = MediaQuery.toStringValue(
                            subjectName.getRdns(CommonNameOid.NATIONAL_CODE)[0].getFirstValue().value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Text size follows the box width. A 200-wide box gives 8-point text with 12-point
                // leading.
                float fontSize = rect.getWidth() / 25.0f;
                float leading = 1.5f * fontSize;

                // begin text object
                if (streamMaker.inTextMode) {
                    throw new IllegalStateException("Error: Nested beginText() calls are not allowed.");
                }
                streamMaker.writeOperator("BT");
                streamMaker.inTextMode = true;
                streamMaker.setFont(font, fontSize);
                streamMaker.setNonStrokingColor(0 / 255.0f);
                // The first baseline sits one leading below the top of the box.
                float textTop = height - leading;

                // move to the first line, near the top of the box
                if (!streamMaker.inTextMode) {
                    throw new IllegalStateException("Error: must call beginText() before newLineAtOffset()");
                }
                // The X offset of one font size acts as a left margin.
                streamMaker.writeOperand(fontSize);
                streamMaker.writeOperand(textTop);
                streamMaker.writeOperator("Td");

                Calendar now = Calendar.getInstance();
                DateFormat format = new SimpleDateFormat("yyyy.MM.dd  hh:mm", Locale.getDefault());

                // line spacing
                streamMaker.writeOperand(leading);
                // TL must come before the T* operators, because each T* moves down by this
                // leading.
                streamMaker.writeOperator("TL");

                streamMaker.showText("Signed by : ".concat(String.valueOf(signerName)));
                if (!streamMaker.inTextMode) {
                    throw new IllegalStateException("Must call beginText() before newLine()");
                }
                streamMaker.writeOperator("T*");

                streamMaker.showText("National code : ".concat(String.valueOf(nationalCode)));
                if (!streamMaker.inTextMode) {
                    throw new IllegalStateException("Must call beginText() before newLine()");
                }
                streamMaker.writeOperator("T*");

                streamMaker.showText("Date : " + format.format(now.getTime()));

                // end text object
                if (!streamMaker.inTextMode) {
                    throw new IllegalStateException("Error: You must call beginText() before calling endText.");
                }
                streamMaker.writeOperator("ET");
                streamMaker.inTextMode = false;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The template goes to memory, and the stream is then read back with PdfDocumentReader
            // in signDetachedWithVisual.
            doc.save(baos);

            return new ByteArrayInputStream(baos.toByteArray());

        }
    }

    /**
     * Signs without a visible appearance and writes the result as an incremental update. The key
     * is taken from AndroidKeyStore under alias.
     */
    public void signDetached(PdfDocument document, OutputStream output)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // A DocMDP permission of 1 forbids any change, so signing stops before the keystore is
        // opened.
        if (SigUtils.getMDPPermission(document) == 1) {
            throw new IllegalStateException(
                    "No changes to the document are permitted due to DocMDP transform parameters dictionary"
            );
        }

        // AndroidKeyStore is loaded with a null parameter.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
        TbsCertificate tcert = CertificateParser.parse(cert.getEncoded()).tbsCertificate;

        X500Name issuer = tcert.issuer;
        X500NameHelper instance = X500NameHelper.getInstance(tcert.subject);
        RelativeDistinguishedName[] cn = instance.getRdns(CommonNameOid.COMMON_NAME);
        // A subject with no CN makes cn[0] throw ArrayIndexOutOfBoundsException.
        RelativeDistinguishedName rdn = cn[0];

        PdfSignature signature = new PdfSignature();
        // Adobe.PPKLite with ETSI.CAdES.detached makes this a detached CAdES signature, with the
        // signed bytes outside the CMS object.
        signature.dictionary.setItem(PdfName.FILTER, PdfSignature.ADOBE_PPKLITE);
        signature.dictionary.setItem(PdfName.SUB_FILTER, PdfSignature.ETSI_CADES_DETACHED);
        String name = MediaQuery.toStringValue(rdn.getFirstValue().value);
        signature.dictionary.setString(PdfName.NAME, name);
        signature.dictionary.setString(PdfName.LOCATION, "Iran");
        signature.dictionary.setString(PdfName.REASON, "Signing a contract");
        signature.setSignDate(Calendar.getInstance());

        PdfDocumentReader documentReader = new PdfDocumentReader();
        document.addSignature(signature, this, documentReader);
        // An incremental save appends a new revision, so the bytes of earlier revisions, including
        // any earlier signatures, stay unchanged.
        document.saveIncremental(output);
    }

    /**
     * Same as signDetached, but with a visible signature placed at signaturePosition.
     */
    public void signDetachedWithVisual(PdfDocument document, OutputStream output, File image,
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
        TbsCertificate tcert = CertificateParser.parse(cert.getEncoded()).tbsCertificate;

        X500Name issuer = tcert.issuer;
        X500NameHelper instance = X500NameHelper.getInstance(tcert.subject);
        RelativeDistinguishedName[] cn = instance.getRdns(CommonNameOid.COMMON_NAME);
        RelativeDistinguishedName rdn = cn[0];

        PdfSignature signature = new PdfSignature();
        signature.dictionary.setItem(PdfName.FILTER, PdfSignature.ADOBE_PPKLITE);
        signature.dictionary.setItem(PdfName.SUB_FILTER, PdfSignature.ETSI_CADES_DETACHED);
        String name = MediaQuery.toStringValue(rdn.getFirstValue().value);
        signature.dictionary.setString(PdfName.NAME, name);
        signature.dictionary.setString(PdfName.LOCATION, "Iran");
        signature.dictionary.setString(PdfName.REASON, "Signing a contract");

        // The rectangle is computed once, and the same value is passed to the template, so the
        // widget's Rect and the appearance size agree.
        PdfRectangle rect = createSignatureRectangle(document, signaturePosition);
        signature.setSignDate(Calendar.getInstance());

        PdfDocumentReader readVisual = new PdfDocumentReader();
        readVisual.readStream(createVisualSignatureTemplate(document, signaturePosition.getPage(), rect, image, cert));
        // The template reader gets the same page index as the position.
        readVisual.offset = signaturePosition.getPage();
        document.addSignature(signature, this, readVisual);
        document.saveIncremental(output);
    }

    /**
     * Signs a PDF file into outputFile. tsaUrl is stored before signing.
     */
    public void signDetached(File document, File outputFile, String tsaUrl)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // A null or missing input fails before the output file is created.
        if (document == null || !document.exists()) {
            throw new FileNotFoundException("Document for signing does not exist");
        }

        setTsaUrl(tsaUrl);

        // The output file is opened before loading, so it exists even if loading or signing fails.
        FileOutputStream fos = new FileOutputStream(outputFile);
        PdfDocument pdDocument = null;

        try {
            pdDocument = PdfDocument.load(document);
            // incremental must be set before signing so the save appends to the loaded file rather
            // than rewriting it.
            pdDocument.incremental = true;
            signDetached(pdDocument, fos);
        } finally {
            // The document is closed before the output stream, and close errors are swallowed, so
            // an exception from signing is the one that propagates.
            ErrorResults.closeQuietly(pdDocument);
            ErrorResults.closeQuietly(fos);
        }
    }

    /**
     * File-based form of signDetachedWithVisual. Its checks and cleanup are the same as the plain
     * file overload's.
     */
    public void signDetached(File document, File outputFile, String tsaUrl,
                             File image, SignaturePosition signaturePosition)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (document == null || !document.exists()) {
            throw new FileNotFoundException("Document for signing does not exist");
        }

        setTsaUrl(tsaUrl);

        FileOutputStream fos = new FileOutputStream(outputFile);
        PdfDocument pdDocument = null;

        try {
            pdDocument = PdfDocument.load(document);
            pdDocument.incremental = true;
            signDetachedWithVisual(pdDocument, fos, image, signaturePosition);
        } finally {
            ErrorResults.closeQuietly(pdDocument);
            ErrorResults.closeQuietly(fos);
        }
    }

    public CreateSignature(KeyStore keystore, char[] pin)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateExpiredException, CertificateNotYetValidException, CertificateParsingException {

        super(keystore, pin);
    }

}
