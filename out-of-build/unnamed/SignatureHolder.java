/*
 * Final subclass that exposes SignatureHolderBase's two constructors, with or without a
 * ProviderHelper, and adds no behavior.
 */
package unnamed;

public final class SignatureHolder extends SignatureHolderBase {
    public SignatureHolder(HolderSource source) {
        super(source);
    }

    public SignatureHolder(HolderSource source, ProviderHelper helper) {
        super(source, helper);
    }
}
