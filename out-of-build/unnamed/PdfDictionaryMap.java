/*
 * Map view of a PDF dictionary that keeps a HashMap of converted Java values beside the source
 * dictionary. Reads go to the HashMap, while clear, put and remove write to both stores. size,
 * equals and hashCode come from the dictionary instead. fromDictionary builds the view, converting
 * each value to a String, Integer, Float or Boolean.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PdfDictionaryMap implements Map {
    /**
     * Keyed by each PdfName's name string, not by the PdfName itself.
     */
    public final HashMap map;
    public final PdfDictionary dictionary;

    public PdfDictionaryMap(HashMap hashMap, PdfDictionary pdfDictionary) {
        this.map = hashMap;
        this.dictionary = pdfDictionary;
    }

    /**
     * Returns null for a null dictionary. An entry of any other type aborts the whole build with
     * IOException, so no partial map is returned.
     */
    public static PdfDictionaryMap fromDictionary(PdfDictionary pdfDictionary) throws IOException {
        if (pdfDictionary != null) {
            HashMap hashMap = new HashMap();
            Set<PdfName> keySet = pdfDictionary.entries.keySet();
            for (PdfName pdfName : keySet) {
                PdfObject pdfObject = pdfDictionary.get(pdfName);
                Object value;
                if (pdfObject instanceof PdfString) {
                    value = ((PdfString) pdfObject).getString();
                } else if (pdfObject instanceof PdfNumber) {
                    // The cast to int drops whatever an int cannot hold.
                    value = Integer.valueOf((int) ((PdfNumber) pdfObject).value);
                } else if (pdfObject instanceof PdfName) {
                    value = ((PdfName) pdfObject).name;
                } else if (pdfObject instanceof PdfFloat) {
                    // Stored as a boxed Float, unlike the Integer produced for PdfNumber.
                    value = ((PdfFloat) pdfObject).value.floatValue();
                } else if (pdfObject instanceof PdfBoolean) {
                    value = ((PdfBoolean) pdfObject).value ? Boolean.TRUE : Boolean.FALSE;
                } else {
                    throw new IOException("Error:unknown type of object to convert:" + pdfObject);
                }
                hashMap.put(pdfName.name, value);
            }
            return new PdfDictionaryMap(hashMap, pdfDictionary);
        }
        return null;
    }

    @Override
    public final void clear() {
        this.dictionary.entries.clear();
        this.map.clear();
    }

    @Override
    public final boolean containsKey(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        return this.map.containsValue(obj);
    }

    /**
     * Wrapped as unmodifiable; keySet and values below are returned without wrapping.
     */
    @Override
    public final Set entrySet() {
        return Collections.unmodifiableSet(this.map.entrySet());
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on the wrapped dictionary, which matches hashCode; the converted
        // HashMap contents are ignored.
        if (obj instanceof PdfDictionaryMap) {
            return ((PdfDictionaryMap) obj).dictionary.equals(this.dictionary);
        }
        return false;
    }

    @Override
    public final Object get(Object obj) {
        return this.map.get(obj);
    }

    @Override
    public final int hashCode() {
        return this.dictionary.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        // Goes through size, so emptiness reflects the dictionary rather than the HashMap.
        return size() == 0;
    }

    @Override
    public final Set keySet() {
        return this.map.keySet();
    }

    /**
     * Keys must be Strings and values PdfObjectHolders, or a ClassCastException is thrown. The
     * dictionary is written before the map.
     */
    @Override
    public final Object put(Object key, Object value) {
        PdfObjectHolder holder = (PdfObjectHolder) value;
        PdfName pdfName = PdfName.fromString((String) key);
        PdfObject pdfObject = holder.getPdfObject();
        this.dictionary.putValue(pdfName, pdfObject);
        // Returns the previous HashMap value, which may be a PdfObjectHolder from an earlier put
        // or a converted plain value from fromDictionary.
        return this.map.put(key, value);
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final Object remove(Object obj) {
        // A non-String key throws ClassCastException here, before either store changes.
        this.dictionary.removeValue(PdfName.fromString((String) obj));
        return this.map.remove(obj);
    }

    @Override
    public final int size() {
        return this.dictionary.entries.size();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }

    @Override
    public final Collection values() {
        return this.map.values();
    }
}
