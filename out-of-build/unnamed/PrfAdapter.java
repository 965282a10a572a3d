/*
 * One class implements several Tink callback interfaces, and the int type fixed at construction
 * picks what each method calls. constructPrimitive, get, parseKey, parseParameters, serializeKey
 * and serializeParameters switch on type. They route to static HKDF-PRF, HMAC or HMAC-PRF key
 * manager and proto serialization helpers, casting arguments to the matching key or parameters
 * class. accept only reads a static marker field. The type codes named in different methods do not
 * overlap, and any unlisted code takes that switch's default branch.
 */
package unnamed;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.mac.HmacKeyManager;
import com.google.crypto.tink.mac.HmacParameters;
import com.google.crypto.tink.mac.internal.HmacProtoSerialization;
import com.google.crypto.tink.prf.HkdfPrfKey;
import com.google.crypto.tink.prf.HkdfPrfKeyManager;
import com.google.crypto.tink.prf.HkdfPrfParameters;
import com.google.crypto.tink.prf.HmacPrfKey;
import com.google.crypto.tink.prf.HmacPrfKeyManager;
import com.google.crypto.tink.prf.HmacPrfParameters;
import com.google.crypto.tink.prf.internal.HkdfPrfProtoSerialization;
import com.google.crypto.tink.prf.internal.HmacPrfProtoSerialization;

import java.security.GeneralSecurityException;

public final class PrfAdapter implements ObjectCallback, TinkBugException.ThrowingSupplier, PrimitiveConstructor.PrimitiveConstructionFunction, ParametersSerializer.ParametersSerializationFunction, ParametersParser.ParametersParsingFunction, KeySerializer.KeySerializationFunction, KeyParser.KeyParsingFunction {
    /**
     * The one selector shared by all seven switching methods.
     */
    public final int type;

    public PrfAdapter(int type) {
        this.type = type;
    }

    /**
     * The first argument is not stored; only type is kept.
     */
    public PrfAdapter(Object o, int type) {
        this.type = type;
    }

    @Override
    public final Object constructPrimitive(Key key) throws GeneralSecurityException {
        // Type 12 takes the first call and every other type the second, so key is cast to
        // HkdfPrfKey either way.
        switch (this.type) {
            case 12:
                return HkdfPrfKeyManager.b((HkdfPrfKey) key);
            default:
                return HkdfPrfKeyManager.c((HkdfPrfKey) key);
        }
    }

    // Reading the static fields only forces initialization of their classes.
    @Override
    public final void accept(Object obj) {
        // Type 0, types 1 through 9 and all other types each read a different class's marker.
        switch (this.type) {
            case 0: {
                int marker = EarlyInit.marker;
                return;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                int marker = CommonInit.marker;
                return;
            }
            default: {
                int marker = DefaultInit.marker;
                return;
            }
        }
    }

    @Override
    public final Object get() throws GeneralSecurityException {
        // Types 11 and 18 to 22 each pick their own static supplier; any other type gets the
        // default HmacPrfKeyManager one.
        switch (this.type) {
            case 11:
                return HkdfPrfKeyManager.d();
            case 18:
                return HmacKeyManager.b();
            case 19:
                return HmacKeyManager.a();
            case 20:
                return HmacKeyManager.c();
            case 21:
                return HmacKeyManager.d();
            case 22:
                return HmacPrfKeyManager.b();
            default:
                return HmacPrfKeyManager.a();
        }
    }

    @Override
    public final Key parseKey(Serialization serialization, SecretKeyAccess secretKeyAccess) throws GeneralSecurityException {
        // Only type 17 uses the HKDF-PRF parser; every other type goes to the HMAC-PRF parser.
        switch (this.type) {
            case 17:
                return HkdfPrfProtoSerialization.d((ProtoKeySerialization) serialization, secretKeyAccess);
            default:
                return HmacPrfProtoSerialization.b((ProtoKeySerialization) serialization, secretKeyAccess);
        }
    }

    @Override
    public final Parameters parseParameters(Serialization serialization) throws GeneralSecurityException {
        // Types 15 and 25 pick the HKDF-PRF and HMAC-PRF parsers; others use HMAC parameter
        // parsing.
        switch (this.type) {
            case 15:
                return HkdfPrfProtoSerialization.b((ProtoParametersSerialization) serialization);
            case 25:
                return HmacPrfProtoSerialization.c((ProtoParametersSerialization) serialization);
            default:
                return HmacProtoSerialization.b((ProtoParametersSerialization) serialization);
        }
    }

    @Override
    public final Serialization serializeKey(Key key, SecretKeyAccess secretKeyAccess) throws GeneralSecurityException {
        // Type 16 casts key to HkdfPrfKey; any other type casts it to HmacPrfKey.
        switch (this.type) {
            case 16:
                return HkdfPrfProtoSerialization.c((HkdfPrfKey) key, secretKeyAccess);
            default:
                return HmacPrfProtoSerialization.a((HmacPrfKey) key, secretKeyAccess);
        }
    }

    @Override
    public final Serialization serializeParameters(Parameters parameters) throws GeneralSecurityException {
        // Types 14 and 24 pick HKDF-PRF and HMAC-PRF; the default casts parameters to
        // HmacParameters.
        switch (this.type) {
            case 14:
                return HkdfPrfProtoSerialization.a((HkdfPrfParameters) parameters);
            case 24:
                return HmacPrfProtoSerialization.d((HmacPrfParameters) parameters);
            default:
                return HmacProtoSerialization.a((HmacParameters) parameters);
        }
    }
}
