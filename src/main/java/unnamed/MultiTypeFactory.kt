package unnamed

import androidx.media3.common.Format
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.chunk.ChunkExtractor
import androidx.media3.exoplayer.source.chunk.MediaParserChunkExtractor
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.mp3.Mp3Extractor

import com.google.android.datatransport.Transformer
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.crypto.tink.Key
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.aead.PredefinedAeadParameters
import com.google.crypto.tink.daead.PredefinedDeterministicAeadParameters
import com.google.crypto.tink.hybrid.PredefinedHybridParameters
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.LegacyProtoKey
import com.google.crypto.tink.internal.MutableSerializationRegistry
import com.google.crypto.tink.internal.PrimitiveConstructor
import com.google.crypto.tink.internal.Serialization
import com.google.crypto.tink.internal.TinkBugException
import com.google.crypto.tink.mac.PredefinedMacParameters
import com.google.crypto.tink.mac.internal.LegacyFullMac
import com.google.crypto.tink.prf.PredefinedPrfParameters
import com.google.firebase.messaging.reporting.MessagingClientEventExtension

/**
 * Implements several single-method callbacks at once; [kind] selects the value returned by [get].
 */
class MultiTypeFactory(val kind: Int) :
    PrimitiveConstructor.PrimitiveConstructionFunction<Key, Any>,
    MethodCallHandler,
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    ChunkExtractor.Factory,
    ProgressiveMediaExtractor.Factory,
    Transformer<Any, Any>,
    Id3Decoder.FramePredicate,
    TinkBugException.ThrowingSupplier<Any>,
    KeySerializer.KeySerializationFunction<Key, Serialization> {

    /**
     * Only the corner-size callback reaches this; the result does not depend on kind.
     */
    override fun apply(size: CornerSize): CornerSize = MaskableFrameLayout.a(size)

    /**
     * Casts unconditionally, so any key that is not a LegacyProtoKey fails with
     * ClassCastException.
     */
    override fun constructPrimitive(key: Key): Any = LegacyFullMac.create(key as LegacyProtoKey)

    override fun createProgressiveMediaExtractor(playerId: PlayerId): ProgressiveMediaExtractor =
        MediaParserExtractorAdapter.a(playerId)

    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean =
        Mp3Extractor.b(majorVersion, id0, id1, id2, id3)

    /**
     * Kind 7 and 9 to 28 each map to one fixed supplier; every other value, including 8 and
     * negatives, falls through to the last branch.
     */
    override fun get(): Any = when (kind) {
        7 -> MutableSerializationRegistry.a()
        9 -> PredefinedAeadParameters.e()
        10 -> PredefinedAeadParameters.i()
        11 -> PredefinedAeadParameters.g()
        12 -> PredefinedAeadParameters.b()
        13 -> PredefinedAeadParameters.h()
        14 -> PredefinedAeadParameters.a()
        15 -> PredefinedAeadParameters.c()
        16 -> PredefinedAeadParameters.f()
        17 -> PredefinedAeadParameters.d()
        18 -> PredefinedDeterministicAeadParameters.a()
        19 -> PredefinedHybridParameters.b()
        20 -> PredefinedHybridParameters.c()
        21 -> PredefinedHybridParameters.a()
        22 -> PredefinedMacParameters.c()
        23 -> PredefinedMacParameters.d()
        24 -> PredefinedMacParameters.b()
        25 -> PredefinedMacParameters.e()
        26 -> PredefinedMacParameters.a()
        27 -> PredefinedPrfParameters.c()
        28 -> PredefinedPrfParameters.a()
        else -> PredefinedPrfParameters.b()
    }

    /**
     * Every method call is answered as not implemented, whatever its name or arguments.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        (result as FlutterResult).notImplemented()
    }

    /**
     * The access token is passed through as given, and it may be null.
     */
    override fun serializeKey(key: Key, access: SecretKeyAccess?): Serialization =
        (key as LegacyProtoKey).getSerialization(access)

    /**
     * Expects a MessagingClientEventExtension and returns its serialized bytes; any other input
     * fails the cast.
     */
    override fun apply(o: Any): Any = (o as MessagingClientEventExtension).toByteArray()

    /**
     * Only the chunk-extractor factory reaches this overload; all arguments are forwarded
     * unchanged.
     */
    override fun createProgressiveMediaExtractor(
        trackType: Int,
        format: Format,
        enableEmsgTrack: Boolean,
        captionFormats: List<Format>,
        output: TrackOutput?,
        playerId: PlayerId,
    ): ChunkExtractor? =
        MediaParserChunkExtractor.a(trackType, format, enableEmsgTrack, captionFormats, output, playerId)
}
