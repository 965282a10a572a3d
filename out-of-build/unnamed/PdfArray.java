/*
 * Ordered list of PDF objects with index access, reference-aware reads and serialisation.
 * getDirect resolves a reference wrapper to its value and maps a PDF null to Java null, and
 * toFloatArray builds on it. getIntOr reads the raw item without unwrapping. read decides, element
 * by element, whether to write each one inline or as a reference through the writer.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered PDF array of PdfObject items. read(PdfWriter) serialises it as an array between the
 * writer's ARRAY_OPEN and ARRAY_CLOSE tokens, followed by a line break.
 */
public final class PdfArray extends PdfObject implements Iterable, PdfWritable {
    public final ArrayList items;
    /**
     * Reported by isDirect; nothing in this class sets it.
     */
    public boolean direct;

    public PdfArray() {
        this.items = new ArrayList();
    }

    @Override
    public final boolean isDirect() {
        return this.direct;
    }

    public final void add(PdfObject object) {
        this.items.add(object);
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }

    public final PdfObject get(int index) {
        return (PdfObject)this.items.get(index);
    }

    /**
     * For example, an item that is a PdfNull returns null, and a wrapper around a number returns
     * that number.
     */
    public final PdfObject getDirect(int index) {
        PdfObject item = (PdfObject)this.items.get(index);
        if (item instanceof PdfReferenceWrapper) {
            item = ((PdfReferenceWrapper)item).value;
        }

        if (item instanceof PdfNull) {
            item = null;
        }

        return item;
    }

    @Override
    public final Object read(PdfWriter writer) throws IOException {
        writer.out.write(PdfWriter.ARRAY_OPEN);
        int i = 0;

        for (Iterator it = this.items.iterator(); it.hasNext(); ) {
            PdfObject item = (PdfObject)it.next();
            // Dictionaries flagged lenient are written in place; all others go out through
            // writeObjectHeader and writeObjectFooter.
            if (item instanceof PdfDictionary) {
                if (item.lenient) {
                    PdfDictionary dictionary = (PdfDictionary)item;
                    writer.writeDictionary(dictionary);
                } else {
                    writer.writeObjectHeader(item);
                    writer.writeObjectFooter(item);
                }
            } else if (item instanceof PdfReferenceWrapper) {
                PdfObject value = ((PdfReferenceWrapper)item).value;
                // A referenced value is inlined only when the writer neither encrypts nor
                // compresses and the value is a non-null non-dictionary; otherwise the reference
                // form is written.
                if (!writer.encrypting && !writer.compressing && !(value instanceof PdfDictionary) && value != null) {
                    value.read(writer);
                } else {
                    writer.writeObjectHeader(item);
                    writer.writeObjectFooter(item);
                }
            } else if (item == null) {
                // A Java null element is written as the PDF null token.
                writer.out.write(PdfNull.NULL_TOKEN);
            } else {
                item.read(writer);
            }

            ++i;
            // every tenth element is followed by a line break instead of a space
            if (it.hasNext()) {
                if (i % 10 == 0) {
                    writer.out.writeLineBreak();
                } else {
                    writer.out.write(PdfWriter.SPACE);
                }
            }
        }

        writer.out.write(PdfWriter.ARRAY_CLOSE);
        writer.out.writeLineBreak();
        return null;
    }

    public final int getIntOr(int index, int defaultValue) {
        ArrayList list = this.items;
        int result;
        // An index past the end, or an item that is not a PdfNumber2, yields defaultValue. A
        // reference to a number also yields defaultValue, because this method does not unwrap.
        if (index < list.size()) {
            Object value = list.get(index);
            result = defaultValue;
            if (value instanceof PdfNumber2) {
                result = ((PdfNumber2)value).intValue();
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    public final PdfObject removeAt(int index) {
        return (PdfObject)this.items.remove(index);
    }

    public final boolean removeItem(PdfObject object) {
        return this.items.remove(object);
    }

    @Override
    public final String toString() {
        String s = "COSArray";
        StringBuilder sb = new StringBuilder(s);
        sb.append('{');
        sb.append(this.items);
        sb.append('}');
        return sb.toString();
    }

    public final void set(int index, PdfObject object) {
        this.items.set(index, object);
    }

    public final float[] toFloatArray() {
        int size = this.items.size();
        float[] result = new float[size];

        for(int i = 0; i < size; ++i) {
            // Entries that are not numbers after resolution stay 0.0; for example, [1, reference
            // to 2.5, a name] gives [1.0, 2.5, 0.0].
            float value = 0.0F;
            PdfObject item = getDirect(i);
            if (item instanceof PdfNumber2) {
                PdfNumber2 number = (PdfNumber2)item;
                value = number.floatValue();
            }

            result[i] = value;
        }

        return result;
    }
}
