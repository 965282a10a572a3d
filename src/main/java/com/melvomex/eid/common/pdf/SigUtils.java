/*
 * Reads the certification level of a PDF by walking catalog /Perms and /DocMDP to the signature's
 * /Reference array and its DocMDP transform parameters; any missing or wrongly typed step yields
 * 0.
 */
package com.melvomex.eid.common.pdf;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

final class SigUtils {
    private SigUtils() {
    }

    /**
     * The DocMDP access permission of the document's certification signature: 1 no changes,
     * 2 form filling and signing, 3 also annotations; 0 when the document is not certified.
     */
    static int getMDPPermission(PDDocument doc) {
        COSBase base = doc.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.PERMS);
        if (!(base instanceof COSDictionary)) return 0;
        base = ((COSDictionary) base).getDictionaryObject(COSName.DOCMDP);
        if (!(base instanceof COSDictionary)) return 0;
        base = ((COSDictionary) base).getDictionaryObject(COSName.getPDFName("Reference"));
        if (!(base instanceof COSArray)) return 0;
        COSArray refArray = (COSArray) base;
        for (int i = 0; i < refArray.size(); ++i) {
            base = refArray.getObject(i);
            // Only a reference whose /TransformMethod is DocMDP carries the permission; other
            // entries are skipped.
            if (base instanceof COSDictionary && COSName.DOCMDP.equals(
                    ((COSDictionary) base).getDictionaryObject(COSName.getPDFName("TransformMethod")))) {
                base = ((COSDictionary) base).getDictionaryObject(COSName.getPDFName("TransformParams"));
                if (base instanceof COSDictionary) {
                    int permission = ((COSDictionary) base).getInt(COSName.P, 2);
                    // A missing /P counts as 2, and values outside 1 to 3 also fall back to 2; for
                    // example, P = 5 returns 2, while P = 1 returns 1.
                    return permission < 1 || permission > 3 ? 2 : permission;
                }
            }
        }
        return 0;
    }
}
