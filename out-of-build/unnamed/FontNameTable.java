/*
 * Parses a font naming table from the stream into records and decodes each record's string with a
 * charset picked from its platform and encoding. It indexes the strings in nested maps for
 * getString, then looks up the PostScript name (nameId 6) and marks the record finished. getString
 * must only be called after dispatch has filled nameMap.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FontNameTable extends TimedRecord {
    public String postScriptName;
    /**
     * Nested maps from nameId to platformId to encodingId to languageId to the decoded text, which
     * may be null.
     */
    public HashMap nameMap;
    public ArrayList records;

    @Override
    public final void dispatch(Session sess, Event2 stream) {
        // The first header short is read and not kept; the second gives the record count, from 0
        // to 65535.
        stream.readUnsignedShort();
        int count = stream.readUnsignedShort();
        stream.readUnsignedShort();
        records = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            FontRecord record = new FontRecord();
            record.platformId = stream.readUnsignedShort();
            record.encodingId = stream.readUnsignedShort();
            record.languageId = stream.readUnsignedShort();
            record.nameId = stream.readUnsignedShort();
            record.length = stream.readUnsignedShort();
            record.offset = stream.readUnsignedShort();
            records.add(record);
        }
        for (FontRecord record : (ArrayList<FontRecord>) records) {
            long stringOffset = record.offset;
            // A record whose offset exceeds endTime gets null text and no read.
            if (stringOffset > endTime) {
                record.text = null;
            } else {
                // Strings are located after the 6-byte header and count 12-byte records: with
                // count 3 and offset 10, the read starts at startTime + 6 + 36 + 10 = startTime +
                // 52.
                stream.seek((6L + (count * 12)) + startTime + stringOffset);
                Charset charSet = FontCharsets.defaultCharset;
                int platformId = record.platformId;
                int encodingId = record.encodingId;
                // Platform 3 with encoding 0 or 1, and any platform 0 entry, decode as UTF-16;
                // platform 2 uses ASCII or ISO 10646 for encodings 0 and 1; everything else keeps
                // the default charset.
                if (platformId == 3 && (encodingId == 0 || encodingId == 1)) {
                    charSet = FontCharsets.utf16Charset;
                } else if (platformId == 0) {
                    charSet = FontCharsets.utf16Charset;
                } else if (platformId == 2) {
                    if (encodingId == 0) {
                        charSet = FontCharsets.asciiCharset;
                    } else if (encodingId == 1) {
                        charSet = FontCharsets.iso10646Charset;
                    }
                }
                record.text = stream.readString(record.length, charSet);
            }
        }
        nameMap = new HashMap(records.size());
        for (FontRecord record : (ArrayList<FontRecord>) records) {
            Map keyA = (Map) nameMap.get(record.nameId);
            if (keyA == null) {
                keyA = new HashMap();
                nameMap.put(record.nameId, keyA);
            }
            Map keyB = (Map) keyA.get(record.platformId);
            if (keyB == null) {
                keyB = new HashMap();
                keyA.put(record.platformId, keyB);
            }
            Map keyC = (Map) keyB.get(record.encodingId);
            if (keyC == null) {
                keyC = new HashMap();
                keyB.put(record.encodingId, keyC);
            }
            // Records sharing all four ids overwrite earlier ones, so the last one read wins.
            keyC.put(record.languageId, record.text);
        }
        // For nameId 1, tries platform 0 with encodings 4 down to 0, then platform 3/1/1033, then
        // platform 1/0/0.
        int i2 = 4;
        while (true) {
            if (i2 >= 0) {
                if (getString(1, 0, i2, 0) != null) {
                    break;
                }
                i2--;
            } else {
                if (getString(1, 3, 1, 1033) == null) {
                    getString(1, 1, 0, 0);
                }
                break;
            }
        }
        // The same search order is applied to nameId 2.
        int i3 = 4;
        while (true) {
            if (i3 >= 0) {
                if (getString(2, 0, i3, 0) != null) {
                    break;
                }
                i3--;
            } else {
                if (getString(2, 3, 1, 1033) == null) {
                    getString(2, 1, 0, 0);
                }
                break;
            }
        }
        // The platform 1 entry is preferred, with 3/1/1033 as the fallback; a name that is found
        // is trimmed.
        postScriptName = getString(6, 1, 0, 0);
        if (postScriptName == null) {
            postScriptName = getString(6, 3, 1, 1033);
        }
        if (postScriptName != null) {
            postScriptName = postScriptName.trim();
        }
        finished = true;
    }

    public final String getString(int nameId, int platformId, int encodingId, int languageId) {
        // Returns null as soon as any level is missing; int arguments box to Integer, matching the
        // keys stored during dispatch.
        Map keyA = (Map) nameMap.get(nameId);
        if (keyA != null) {
            Map keyB = (Map) keyA.get(platformId);
            if (keyB != null) {
                Map keyC = (Map) keyB.get(encodingId);
                if (keyC != null) {
                    return (String) keyC.get(languageId);
                }
            }
        }
        return null;
    }

    public FontNameTable(Session sess) {
        super(sess);
    }
}
