/*
 * One class implementing six Tink function interfaces, where an integer variant fixed at
 * construction picks which Tink routine each interface method delegates to. Each method switches
 * on the variant and casts its argument to the key, parameters or serialization type its chosen
 * routine expects. A given variant matches an explicit case in at most one method; called through
 * any other method, it reaches that method's default branch.
 */
package unnamed;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.AesCtrHmacAeadKey;
import com.google.crypto.tink.aead.AesCtrHmacAeadKeyManager;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.aead.XAesGcmKey;
import com.google.crypto.tink.aead.internal.AesCtrHmacAeadProtoSerialization;
import com.google.crypto.tink.aead.internal.LegacyFullAead;
import com.google.crypto.tink.aead.internal.XAesGcm;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.LegacyProtoKey;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.mac.AesCmacKey;
import com.google.crypto.tink.mac.AesCmacKeyManager;
import com.google.crypto.tink.mac.AesCmacParameters;
import com.google.crypto.tink.mac.internal.AesCmacProtoSerialization;
import com.google.crypto.tink.prf.AesCmacPrfKey;
import com.google.crypto.tink.prf.AesCmacPrfKeyManager;
import com.google.crypto.tink.prf.AesCmacPrfParameters;
import com.google.crypto.tink.prf.internal.AesCmacPrfProtoSerialization;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingKey;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingKeyManager;
import com.google.crypto.tink.streamingaead.AesCtrHmacStreamingParameters;
import com.google.crypto.tink.streamingaead.internal.AesCtrHmacStreamingProtoSerialization;

import java.security.GeneralSecurityException;

public final class TinkPrimitiveDispatcher implements PrimitiveConstructor.PrimitiveConstructionFunction,
    TinkBugException.ThrowingSupplier,
    ParametersSerializer.ParametersSerializationFunction, ParametersParser.ParametersParsingFunction,
    KeySerializer.KeySerializationFunction, KeyParser.KeyParsingFunction {
    /**
     * Explicit cases by method: 0-3 in constructPrimitive; 4-6, 16, 17 and 22-24 in get; 8, 12, 18
     * in serializeParameters; 9, 13, 19 in parseParameters; 10, 14, 20 in serializeKey; 11, 15, 21
     * in parseKey. Value 7 has no explicit case anywhere.
     */
    public final int variant;

    public TinkPrimitiveDispatcher(int variant) {
        this.variant = variant;
    }

    @Override
    public Object constructPrimitive(Key key) throws GeneralSecurityException {
        // Variants 0 and 1 build primitives through XAesGcm and LegacyFullAead, 2 and 3 through
        // two AesCmacKeyManager routines; any other value, such as 7, casts the key to
        // AesCmacPrfKey, so a key of another type throws ClassCastException.
        return switch (this.variant) {
            case 0 -> XAesGcm.create((XAesGcmKey) key);
            case 1 -> LegacyFullAead.create((LegacyProtoKey) key);
            case 2 -> AesCmacKeyManager.d((AesCmacKey) key);
            case 3 -> AesCmacKeyManager.b((AesCmacKey) key);
            default -> AesCmacPrfKeyManager.c((AesCmacPrfKey) key);
        };
    }

    @Override
    public Object get() throws GeneralSecurityException {
        // Case labels are constant expressions: 8 + 8 is 16 and 2 * 6 + 10 is 22, so the explicit
        // cases are 4, 5, 6, 16, 17, 22, 23 and 24, and every other variant goes to
        // AesCtrHmacStreamingKeyManager.b.
        return switch (this.variant) {
            case 4 -> AesCmacKeyManager.e();
            case 5 -> AesCmacKeyManager.c();
            case 6 -> AesCmacPrfKeyManager.a();
            case 8 + 8 -> AesCtrHmacAeadKeyManager.a();
            case 17 -> AesCtrHmacAeadKeyManager.b();
            case 2 * 6 + 10 -> AesCtrHmacStreamingKeyManager.d();
            case 23 -> AesCtrHmacStreamingKeyManager.a();
            case 24 -> AesCtrHmacStreamingKeyManager.c();
            default -> AesCtrHmacStreamingKeyManager.b();
        };
    }

    @Override
    public Key parseKey(Serialization serialization, SecretKeyAccess access)
        throws GeneralSecurityException {
        // The cast comes before the switch, so every variant throws ClassCastException when given
        // a serialization that is not a ProtoKeySerialization.
        ProtoKeySerialization keySerialization = (ProtoKeySerialization) serialization;
        // 3 * 5 is 15 and 1 + 20 is 21; variants other than 11, 15 and 21 use the
        // AesCtrHmacStreaming routine.
        return switch (this.variant) {
            case 11 -> AesCmacPrfProtoSerialization.c(keySerialization, access);
            case 3 * 5 -> AesCmacProtoSerialization.c(keySerialization, access);
            case 1 + 20 -> AesCtrHmacAeadProtoSerialization.d(keySerialization, access);
            default -> AesCtrHmacStreamingProtoSerialization.b(keySerialization, access);
        };
    }

    @Override
    public Parameters parseParameters(Serialization serialization)
        throws GeneralSecurityException {
        // As in parseKey, the cast precedes the switch, so any serialization that is not a
        // ProtoParametersSerialization fails whatever the variant.
        ProtoParametersSerialization keySerialization = (ProtoParametersSerialization) serialization;
        // 4 + 9 is 13 and 16 + 3 is 19; together with 9 these are the explicit cases, and
        // everything else uses AesCtrHmacStreamingProtoSerialization.a.
        return switch (this.variant) {
            case 9 -> AesCmacPrfProtoSerialization.b(keySerialization);
            case 4 + 9 -> AesCmacProtoSerialization.d(keySerialization);
            case 16 + 3 -> AesCtrHmacAeadProtoSerialization.a(keySerialization);
            default -> AesCtrHmacStreamingProtoSerialization.a(keySerialization);
        };
    }

    @Override
    public Serialization serializeKey(Key key, SecretKeyAccess access)
        throws GeneralSecurityException {
        // 15 + 5 is 20. Each branch casts the key to its own type, so variant 14 given an
        // AesCmacPrfKey throws ClassCastException before anything is serialized.
        return switch (this.variant) {
            case 10 -> AesCmacPrfProtoSerialization.a((AesCmacPrfKey) key, access);
            case 14 -> AesCmacProtoSerialization.b((AesCmacKey) key, access);
            case 15 + 5 -> AesCtrHmacAeadProtoSerialization.c((AesCtrHmacAeadKey) key, access);
            default -> AesCtrHmacStreamingProtoSerialization.d((AesCtrHmacStreamingKey) key, access);
        };
    }

    @Override
    public Serialization serializeParameters(Parameters parameters)
        throws GeneralSecurityException {
        // 6 + 2 is 8 and 8 + 4 is 12; as in serializeKey, the parameters are cast per branch, so a
        // mismatched type throws ClassCastException.
        return switch (this.variant) {
            case 6 + 2 -> AesCmacPrfProtoSerialization.d((AesCmacPrfParameters) parameters);
            case 8 + 4 -> AesCmacProtoSerialization.a((AesCmacParameters) parameters);
            case 18 -> AesCtrHmacAeadProtoSerialization.b((AesCtrHmacAeadParameters) parameters);
            default -> AesCtrHmacStreamingProtoSerialization.c((AesCtrHmacStreamingParameters) parameters);
        };
    }
}
