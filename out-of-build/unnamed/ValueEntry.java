/*
 * Writes an object's toString text under a fixed name through a ParamWriter.
 */
package unnamed;

public final class ValueEntry extends AppContext {
    public final String name;
    public final ProviderHelper converter;

    public ValueEntry(String str) {
        ProviderHelper aVar = ProviderHelper.DEFAULT;
        ErrorResults.check(str, "name == null");
        this.name = str;
        this.converter = aVar;
    }

    @Override // unnamed.AppContext
    public final void writeValue(ParamWriter paramWriter, Object obj) {
        // A null object or a null toString result writes nothing, so the name is left out instead
        // of being written empty.
        if (obj != null) {
            String convert = obj.toString();
            if (convert != null) {
                paramWriter.write(this.name, convert);
            }
        }
    }
}
