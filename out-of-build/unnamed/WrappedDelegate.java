/*
 * Forwards toAsnPrimitive to a held delegate; the no-argument constructor leaves the delegate
 * null, so it must be set before conversion.
 */
package unnamed;

public final class WrappedDelegate extends Asn1Encodable implements Asn1Element {
    public Asn1Encodable delegate;

    public WrappedDelegate(DelegateEncodable delegateEncodable) {
        this.delegate = delegateEncodable;
    }

    @Override
    public final AsnPrimitive toAsnPrimitive() {
        return this.delegate.toAsnPrimitive();
    }

    public WrappedDelegate() {
    }
}
