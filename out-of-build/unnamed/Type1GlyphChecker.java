/*
 * Checks whether a Type 1-equivalent font has a glyph for a name. It maps the name to an index,
 * then the index to a glyph, using lookup tables on the inherited flags object.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class Type1GlyphChecker extends GlyphCheckerBase {
    public final LinkedHashMap cachedMappings = new LinkedHashMap();

    public Type1GlyphChecker() {
        new ConcurrentHashMap();
        new ProviderHelper(this, 14);
    }

    @Override
    public final boolean containsGlyph(String name) {
        FlagHolderBase nameLookup = this.flags;
        if (nameLookup.notType1Equivalent) {
            throw new IllegalStateException("Not a Type 1-equivalent font");
        }
        Integer index = (Integer) nameLookup.nameToIndex.get(name);
        // An unknown name is treated as index 0, so the result is whatever index 0 maps to; a
        // missing or zero glyph gives false.
        int glyphIndex = index == null ? 0 : index.intValue();
        FlagHolderBase glyphLookup = this.flags;
        if (glyphLookup.notType1Equivalent) {
            throw new IllegalStateException("Not a Type 1-equivalent font");
        }
        Integer glyph = (Integer) glyphLookup.indexToGlyph.get(glyphIndex);
        if ((glyph == null ? 0 : glyph.intValue()) != 0) {
            return true;
        }
        return false;
    }
}
