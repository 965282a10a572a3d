package unnamed;

public final class DelegatingSequence extends x implements EncodableChoice {

    public x delegate;

    /**
     * delegate must be set before encoding, otherwise e() throws NullPointerException.
     */
    @Override
    public final AsnPrimitive e() {
        return this.delegate.e();
    }
}
