package unnamed;

public final class PrimaryOptions extends Asn1Encodable implements ChoiceElement {
    public PrimaryElement primary;
    public DefaultsElement defaults;

    @Override
    public AsnPrimitive resolveSpec() {
        // Without a primary value, the defaults are wrapped in a tagged element.
        if (primary != null) {
            return primary.toPrimitive();
        }
        return new TaggedElement(false, 0, defaults, 0);
    }
}
