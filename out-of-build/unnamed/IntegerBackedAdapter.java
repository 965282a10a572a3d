/*
 * Implements many single-method callback interfaces from ConstraintLayout, Tink and Sentry in one
 * class, so each instance can serve in any of these roles. Methods with two variants switch on
 * type. Each switch tests one specific value and sends every other value to the default branch, so
 * an unmatched type never fails and simply takes the default. In the Tink methods the tested
 * values pick XAesGcm, and the default is XChaCha20Poly1305.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.XAesGcmKey;
import com.google.crypto.tink.aead.XAesGcmParameters;
import com.google.crypto.tink.aead.XChaCha20Poly1305Key;
import com.google.crypto.tink.aead.XChaCha20Poly1305KeyManager;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.aead.internal.XAesGcmProtoSerialization;
import com.google.crypto.tink.aead.internal.XChaCha20Poly1305ProtoSerialization;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.KeySerializer;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.internal.TinkBugException;

import java.security.GeneralSecurityException;

/**
 * Shared callback implementation; {@link #type} selects the behaviour of the methods that
 * have more than one variant.
 */
public final class IntegerBackedAdapter implements
        Interpolator,
        ViewPredicate,
        ParametersSerializer.ParametersSerializationFunction,
        ParametersParser.ParametersParsingFunction,
        KeySerializer.KeySerializationFunction,
        KeyParser.KeyParsingFunction,
        TinkBugException.ThrowingSupplier,
        PrimitiveConstructor.PrimitiveConstructionFunction,
        io.sentry.l2, io.sentry.a1, io.sentry.util.b {

    /**
     * Only a few values are tested: 0 in getInterpolation, 14 to 18 in the Tink methods and 27 in
     * c(). The methods isFocused, b, constructPrimitive and d ignore this field.
     */
    public final int type;

    public IntegerBackedAdapter(int type) {
        this.type = type;
    }

    private void init() {}

    @Override
    public boolean isFocused(View view) {
        return view.hasFocus();
    }

    /**
     * Empties the scope's fields and collections in place instead of replacing the object, so
     * every holder of this scope reference sees it cleared. The calls scope.a() and scope.b() run
     * between the clears.
     */
    @Override
    public void b(io.sentry.k2 scope) {
        scope.b = null;
        scope.d = null;
        scope.c = null;
        scope.e.clear();
        scope.a();
        scope.g.clear();
        scope.h.clear();
        scope.i.clear();
        scope.b();
        scope.p.clear();
    }

    /**
     * Type 27 creates a new io.sentry.s2, and any other type creates a new io.sentry.metrics.b.
     * Each call returns a fresh instance.
     */
    @Override
    public Object c() {
        switch (type) {
            case 27: return new io.sentry.s2();
            default: return new io.sentry.metrics.b();
        }
    }

    /**
     * The cast is unchecked, so a key that is not an XChaCha20Poly1305Key throws
     * ClassCastException before XChaCha20Poly1305KeyManager.b runs.
     */
    @Override
    public Object constructPrimitive(Key input) throws GeneralSecurityException {
        return XChaCha20Poly1305KeyManager.b((XChaCha20Poly1305Key) input);
    }

    /**
     * Returns null for every type.
     */
    @Override
    public Object d() {
        return null;
    }

    /**
     * Type 18 returns XChaCha20Poly1305KeyManager.a(), and any other type returns
     * XChaCha20Poly1305KeyManager.c().
     */
    @Override
    public Object get() {
        switch (type) {
            case 18: return XChaCha20Poly1305KeyManager.a();
            default: return XChaCha20Poly1305KeyManager.c();
        }
    }

    /**
     * For example, type 0 with input 0.5 returns Transition.g(0.5), while type 3 with the same
     * input returns Transition.b(0.5).
     */
    @Override
    public float getInterpolation(float input) {
        switch (type) {
            case 0: return Transition.g(input);
            default: return Transition.b(input);
        }
    }

    /**
     * Type 17 parses an XAesGcm key, and any other type parses an XChaCha20Poly1305 key. The
     * serialization is cast to ProtoKeySerialization first, and access is passed through
     * unchanged.
     */
    @Override
    public Key parseKey(
            Serialization serializedKey, SecretKeyAccess access) throws GeneralSecurityException {
        switch (type) {
            case 17: return XAesGcmProtoSerialization.c((ProtoKeySerialization) serializedKey, access);
            default: return XChaCha20Poly1305ProtoSerialization.c((ProtoKeySerialization) serializedKey, access);
        }
    }

    /**
     * Type 15 parses XAesGcm parameters, and any other type parses XChaCha20Poly1305 parameters.
     */
    @Override
    public Parameters parseParameters(Serialization serializedParameters) throws GeneralSecurityException {
        switch (type) {
            case 15: return XAesGcmProtoSerialization.a((ProtoParametersSerialization) serializedParameters);
            default: return XChaCha20Poly1305ProtoSerialization.b((ProtoParametersSerialization) serializedParameters);
        }
    }

    /**
     * Type 16 expects an XAesGcmKey and every other type expects an XChaCha20Poly1305Key. A
     * mismatched key throws ClassCastException.
     */
    @Override
    public Serialization serializeKey(
            Key input, SecretKeyAccess access) throws GeneralSecurityException {
        switch (type) {
            case 16: return XAesGcmProtoSerialization.d((XAesGcmKey) input, access);
            default: return XChaCha20Poly1305ProtoSerialization.a((XChaCha20Poly1305Key) input, access);
        }
    }

    /**
     * Type 14 expects XAesGcmParameters and any other type expects XChaCha20Poly1305Parameters,
     * each cast without a check.
     */
    @Override
    public Serialization serializeParameters(Parameters input) throws GeneralSecurityException {
        switch (type) {
            case 14: return XAesGcmProtoSerialization.b((XAesGcmParameters) input);
            default: return XChaCha20Poly1305ProtoSerialization.d((XChaCha20Poly1305Parameters) input);
        }
    }
}
