/*
 * Bundles many single-method library callbacks into one class: Gson object construction, Media3
 * debug views, listener iteration, DRM event dispatch, extractor loading and track invalidation,
 * plus Tink key, parameter and primitive handling. Each method casts its arguments to the concrete
 * type it needs and forwards them to one static library call. Methods serving several cases branch
 * on selector; the rest ignore it.
 */
package unnamed;

import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.FlagSet;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.daead.internal.LegacyFullDeterministicAead;
import com.google.crypto.tink.hybrid.EciesAeadHkdfPrivateKeyManager;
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
import com.google.crypto.tink.signature.EcdsaParameters;
import com.google.crypto.tink.signature.EcdsaPrivateKey;
import com.google.crypto.tink.signature.EcdsaPublicKey;
import com.google.crypto.tink.signature.EcdsaSignKeyManager;
import com.google.crypto.tink.signature.internal.EcdsaProtoSerialization;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;

public final class SwitchAdapter
        implements ObjectConstructor,
        DebugViewProvider,
        ListenerSet.IterationFinishedEvent,
        Consumer,
        DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
        PrimitiveConstructor.PrimitiveConstructionFunction,
        TrackSelector.InvalidationListener,
        DrmSessionManager.DrmSessionReference,
        ParametersSerializer.ParametersSerializationFunction,
        ParametersParser.ParametersParsingFunction,
        KeySerializer.KeySerializationFunction,
        KeyParser.KeyParsingFunction,
        TinkBugException.ThrowingSupplier {

    /**
     * Fixed at construction; accept, construct, get, getConstructor, parseKey and serializeKey
     * read it, each sending unlisted values to its default branch.
     */
    public final int selector;

    public SwitchAdapter(int selector) {
        this.selector = selector;
    }

    /**
     * Selector 11 reports keys loaded, 10 keys removed, and any other value keys restored on the
     * given dispatcher.
     */
    @Override
    public void accept(Object object) {
        int selector = this.selector;
        DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) object;
        switch (selector) {
            case 11 -> eventDispatcher.drmKeysLoaded();
            case 10 -> eventDispatcher.drmKeysRemoved();
            default -> eventDispatcher.drmKeysRestored();
        }
    }

    /**
     * Selectors 0 through 5 each pick their own ConstructorConstructor factory; any other value,
     * e.g. 9, falls to ConstructorConstructor.a.
     */
    public Object construct() {
        switch (selector) {
            case 0 -> {
                return ConstructorConstructor.o();
            }
            case 1 -> {
                return ConstructorConstructor.s();
            }
            case 2 -> {
                return ConstructorConstructor.b();
            }
            case 3 -> {
                return ConstructorConstructor.r();
            }
            case 4 -> {
                return ConstructorConstructor.h();
            }
            case 5 -> {
                return ConstructorConstructor.f();
            }
            default -> {
                return ConstructorConstructor.a();
            }
        }
    }

    /**
     * The key must be a LegacyProtoKey; it goes to LegacyFullDeterministicAead.create whatever the
     * selector.
     */
    public Object constructPrimitive(Key key) throws GeneralSecurityException {
        LegacyProtoKey k = (LegacyProtoKey) key;
        return LegacyFullDeterministicAead.create(k);
    }

    /**
     * 28 and 27 use EciesAeadHkdfPrivateKeyManager.a and .b, 26 and 25 use EcdsaSignKeyManager.b
     * and .c, and any other value EciesAeadHkdfPrivateKeyManager.c.
     */
    public Object get() throws GeneralSecurityException {
        switch (selector) {
            case 28 -> {
                return EciesAeadHkdfPrivateKeyManager.a();
            }
            case 27 -> {
                return EciesAeadHkdfPrivateKeyManager.b();
            }
            case 26 -> {
                return EcdsaSignKeyManager.b();
            }
            case 25 -> {
                return EcdsaSignKeyManager.c();
            }
            default -> {
                return EciesAeadHkdfPrivateKeyManager.c();
            }
        }
    }

    /**
     * Selector 13 yields DefaultExtractorsFactory.b, any other value .c; the reflective exceptions
     * propagate to the caller.
     */
    public Constructor getConstructor()
            throws ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        switch (selector) {
            case 13 -> {
                return DefaultExtractorsFactory.b();
            }
            default -> {
                return DefaultExtractorsFactory.c();
            }
        }
    }

    /**
     * Passes width and height unchanged to DebugViewProvider.a.
     */
    @Override
    public SurfaceView getDebugPreviewSurfaceView(int width, int height) {
        return DebugViewProvider.a(width, height);
    }

    /**
     * The listener must be an AnalyticsListener; it goes with the flags to
     * DefaultAnalyticsCollector.n0.
     */
    @Override
    public void invoke(Object listener, FlagSet flags) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.n0(analyticsListener, flags);
    }

    /**
     * Hands the invalidation to DownloadHelper.b without arguments.
     */
    @Override
    public void onTrackSelectionsInvalidated() {
        DownloadHelper.b();
    }

    /**
     * Selector 22 parses with EcdsaProtoSerialization.e, any other value with .f; the
     * serialization must be a ProtoKeySerialization.
     */
    @Override
    public Key parseKey(Serialization serialization, SecretKeyAccess access)
            throws GeneralSecurityException {
        int selector = this.selector;
        ProtoKeySerialization protoSerialization = (ProtoKeySerialization) serialization;
        switch (selector) {
            case 22 -> {
                return EcdsaProtoSerialization.e(protoSerialization, access);
            }
            default -> {
                return EcdsaProtoSerialization.f(protoSerialization, access);
            }
        }
    }

    /**
     * Needs a ProtoParametersSerialization and always uses EcdsaProtoSerialization.a.
     */
    public Parameters parseParameters(Serialization serialization) throws GeneralSecurityException {
        ProtoParametersSerialization ps;
        ps = (ProtoParametersSerialization) serialization;
        return EcdsaProtoSerialization.a(ps);
    }

    /**
     * Delegates to DrmSessionReference.b and touches no state here.
     */
    @Override
    public void release() {
        DrmSessionManager.DrmSessionReference.b();
    }

    /**
     * Selector 21 casts to EcdsaPublicKey for .c, any other value to EcdsaPrivateKey for .b, so
     * selector and key type must agree or the cast throws.
     */
    public Serialization serializeKey(Key key, SecretKeyAccess access)
            throws GeneralSecurityException {
        int selector = this.selector;
        switch (selector) {
            case 21 -> {
                EcdsaPublicKey pub = (EcdsaPublicKey) key;
                return EcdsaProtoSerialization.c(pub, access);
            }
            default -> {
                EcdsaPrivateKey priv = (EcdsaPrivateKey) key;
                return EcdsaProtoSerialization.b(priv, access);
            }
        }
    }

    /**
     * Parameters must be EcdsaParameters; EcdsaProtoSerialization.d serializes them whatever the
     * selector.
     */
    public Serialization serializeParameters(Parameters parameters)
            throws GeneralSecurityException {
        EcdsaParameters p;
        p = (EcdsaParameters) parameters;
        return EcdsaProtoSerialization.d(p);
    }
}
