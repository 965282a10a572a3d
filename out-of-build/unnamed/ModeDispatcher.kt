/*
 * Gathers many single-method callbacks into one class, where the integer given at construction
 * picks the branch that each switching method takes. The Tink serializers, parsers and primitive
 * constructors, the supplier and the message handler switch on it, while the cache-key,
 * bitmap-decode and registrar methods ignore it. The value is fixed per instance, so each role
 * needs an instance built with its own number. An unlisted number falls into each method's else
 * branch, which casts the argument to that branch's type.
 */
package unnamed

import android.graphics.Bitmap

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder

import com.google.crypto.tink.ConfigurationFips140v2
import com.google.crypto.tink.Key
import com.google.crypto.tink.Parameters
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.ChaCha20Poly1305Key
import com.google.crypto.tink.aead.ChaCha20Poly1305KeyManager
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters
import com.google.crypto.tink.aead.internal.AesGcmSivProtoSerialization
import com.google.crypto.tink.aead.internal.ChaCha20Poly1305ProtoSerialization
import com.google.crypto.tink.daead.AesSivKey
import com.google.crypto.tink.daead.AesSivKeyManager
import com.google.crypto.tink.daead.AesSivParameters
import com.google.crypto.tink.daead.internal.AesSivProtoSerialization
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.ParametersParser
import com.google.crypto.tink.internal.ParametersSerializer
import com.google.crypto.tink.internal.PrimitiveConstructor
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.internal.ProtoParametersSerialization
import com.google.crypto.tink.internal.Serialization
import com.google.crypto.tink.internal.TinkBugException
import com.google.crypto.tink.mac.HmacKey
import com.google.crypto.tink.mac.internal.ChunkedHmacImpl
import com.google.crypto.tink.signature.RsaSsaPssPrivateKey
import com.google.crypto.tink.signature.RsaSsaPssPublicKey
import com.google.crypto.tink.subtle.PrfMac
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor

import kotlin.collections.listOf

class ModeDispatcher(private val variant: Int) : KeySerializer.KeySerializationFunction<Key, Serialization>, ParametersParser.ParametersParsingFunction<Serialization>, KeyParser.KeyParsingFunction<Serialization>,
    ParametersSerializer.ParametersSerializationFunction<Parameters, Serialization>, PrimitiveConstructor.PrimitiveConstructionFunction<Key, Any>,
    TinkBugException.ThrowingSupplier<Any>, PluginMarker, BitmapFactoryImageDecoder.BitmapDecoder,
    CacheKeyFactory, ComponentRegistrarProcessor {

    /**
     * The first argument is dropped, so this overload acts exactly like the primary constructor
     * with the same variant.
     */
    constructor(paramsPlaceholder: Any?, variant: Int) : this(variant)

    /**
     * Passes the spec straight to the interface's companion helper; the variant plays no part
     * here.
     */
    override fun buildCacheKey(spec: DataSpec?): String {
        return CacheKeyFactory.a(spec)
    }

    /**
     * Variant 3 builds from an AES-SIV key, 20 from a ChaCha20-Poly1305 key, and 26 a MAC via
     * PrfMac. Variant 27 hands an RSA-SSA-PSS private key to the FIPS configuration and 28 a
     * public key, and every other value builds a chunked HMAC. Each branch casts the key, so a key
     * of another class throws ClassCastException.
     */
    override fun constructPrimitive(key: Key): Any? {
        when (this.variant) {
            3 -> return AesSivKeyManager.a(key as AesSivKey)
            20 -> return ChaCha20Poly1305KeyManager.a(key as ChaCha20Poly1305Key)
            26 -> return PrfMac.create(key as HmacKey)
            27 -> return ConfigurationFips140v2.d(key as RsaSsaPssPrivateKey)
            28 -> return ConfigurationFips140v2.b(key as RsaSsaPssPublicKey)
            else -> return ChunkedHmacImpl(key as HmacKey)
        }
    }

    /**
     * Passes the length before the data, the reverse of this method's own parameter order; the
     * variant is ignored.
     */
    override fun decode(data: ByteArray?, length: Int): Bitmap? {
        return BitmapFactoryImageDecoder.Factory.a(length, data)
    }

    /**
     * Takes no input: 4 and 5 pick two different AesSivKeyManager helpers, 18 picks one
     * ChaCha20Poly1305KeyManager helper, and every other variant picks the other one.
     */
    override fun get(): Any? {
        when (this.variant) {
            4 -> return AesSivKeyManager.c()
            5 -> return AesSivKeyManager.b()
            18 -> return ChaCha20Poly1305KeyManager.c()
            else -> return ChaCha20Poly1305KeyManager.b()
        }
    }

    /**
     * Each branch answers through reply and then returns. Variant 14 replies with a one-element
     * list holding null. Any variant other than 10 and 13 to 16 replies with a list holding true.
     * A caught throwable goes back as the value built by ErrorResults.fromThrowable rather than
     * escaping as an exception.
     */
    override fun handleMessage(message: Any?, reply: ChannelInfo) {
        when (this.variant) {
            10 -> {
                val args = message as List<Any?>
                val imageWrapper = args[0] as AnalysisImageWrapper
                val format = args[1]
                when (format) {
                    is Int -> {
                        (format as Number).toInt()
                    }
                    else -> {
                        format as Long
                    }
                }

                val callback = ResultCallback(reply, 1)
                callback.invoke(Result.failure<Any?>(Exception("BGRA 8888 conversion not implemented on Android")))
                return
            }
            13 -> {
                val args = message as List<Any?>
                val permissions =
                    args[0] as kotlin.collections.List<String>

                val result =
                    try {
                        throw Exception("Not implemented on Android")
                    } catch (t: Throwable) {
                        ErrorResults.fromThrowable(t)
                    }
                reply.respond(result)
                return
            }
            14 -> {
                val result = try {
                    listOf(null);
                } catch (t: Throwable) {
                    ErrorResults.fromThrowable(t);
                };
                reply.respond(result)
                return
            }
            15 -> {
                val result = try {
                    throw NotImplementedError("An operation is not implemented: Not yet implemented")
                } catch (t: Throwable) {
                    ErrorResults.fromThrowable(t);
                }
                reply.respond(result);
                return
            }
            16 -> {
                val result = try {
                    throw NotImplementedError("An operation is not implemented: Not yet implemented")
                } catch (t: Throwable) {
                    ErrorResults.fromThrowable(t);
                }
                reply.respond(result);
                return
            } else -> {
                val result = try {
                    listOf(true);
                } catch (t: Throwable) {
                    ErrorResults.fromThrowable(t);
                };
                reply.respond(result);
                return
            }
        }
    }

    /**
     * Variant 2 parses an AES-GCM-SIV key, 9 an AES-SIV key, and any other a ChaCha20-Poly1305
     * key. The serialization must be a ProtoKeySerialization or the cast throws, and
     * secretKeyAccess is forwarded unchanged.
     */
    override fun parseKey(serialization: Serialization?, secretKeyAccess: SecretKeyAccess?): Key? {
        when (this.variant) {
            2 -> return AesGcmSivProtoSerialization.b(
                serialization as ProtoKeySerialization,
                secretKeyAccess
            )

            9 -> return AesSivProtoSerialization.a(
                serialization as ProtoKeySerialization,
                secretKeyAccess
            )

            else -> return ChaCha20Poly1305ProtoSerialization.b(
                serialization as ProtoKeySerialization,
                secretKeyAccess
            )
        }
    }

    /**
     * Variant 0 reads AES-GCM-SIV parameters, 7 reads AES-SIV parameters, and any other value
     * reads ChaCha20-Poly1305 parameters. Each needs a ProtoParametersSerialization.
     */
    override fun parseParameters(serialization: Serialization?): Parameters {
        when (this.variant) {
            0 -> return AesGcmSivProtoSerialization.a(serialization as ProtoParametersSerialization)
            7 -> return AesSivProtoSerialization.b(serialization as ProtoParametersSerialization)
            else -> return ChaCha20Poly1305ProtoSerialization.d(serialization as ProtoParametersSerialization)
        }
    }

    /**
     * A null registrar throws NullPointerException, and the registrar's own component list is
     * returned as is.
     */
    override fun processRegistrar(registrar: ComponentRegistrar?): List<Component<*>> {
        return registrar!!.getComponents()
    }

    /**
     * Variant 1 writes an AES-GCM-SIV key, 8 an AES-SIV key, and any other a ChaCha20-Poly1305
     * key. The key's class must match the branch.
     */
    override fun serializeKey(key: Key?, secretKeyAccess: SecretKeyAccess?): Serialization? {
        when (this.variant) {
            1 -> return AesGcmSivProtoSerialization.c(key as AesGcmSivKey, secretKeyAccess)
            8 -> return AesSivProtoSerialization.c(key as AesSivKey, secretKeyAccess)
            else -> return ChaCha20Poly1305ProtoSerialization.a(
                key as ChaCha20Poly1305Key,
                secretKeyAccess
            )
        }
    }

    /**
     * Only variant 6 writes AES-SIV parameters; every other value expects ChaCha20-Poly1305
     * parameters.
     */
    override fun serializeParameters(parameters: Parameters?): Serialization? {
        when (this.variant) {
            6 -> return AesSivProtoSerialization.d(parameters as AesSivParameters)
            else -> return ChaCha20Poly1305ProtoSerialization.c(parameters as ChaCha20Poly1305Parameters)
        }
    }
}
