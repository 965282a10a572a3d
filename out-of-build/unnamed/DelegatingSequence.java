package unnamed;

public final class DelegatingSequence extends x implements EncodableChoice {

    public x delegate;

    /**
     * delegate must be set before encoding, otherwise toAsnPrimitive() throws NullPointerException.
     */
    @Override
    public final AsnPrimitive toAsnPrimitive() {
        return this.delegate.toAsnPrimitive();
    }
}
