/*
 * Bundles many unrelated roles into one class, and an integer kind plus two untyped slots, first
 * and second, record which role an object has. Each constructor sets kind and fills the slots for
 * one role. Roles include camera event dispatch, text input, Android Keystore RSA key wrapping,
 * secure storage calls, HTTP callback forwarding, timestamp response parsing, message channels,
 * sharing and motion event tracking. Methods cast first and second to the types their role
 * expects, so calling a method meant for another role throws a cast exception. Only write,
 * getContent, onMessage and toString branch on kind; every other method assumes the slots fit it.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PointF
import android.hardware.biometrics.BiometricManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.melvomex.eid.sdk.OnFileResponse
import com.otaliastudios.cameraview.CameraView

import dev.fluttercommunity.plus.share.SharePlusPendingIntent

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.Signature
import java.security.SignatureException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.text.ParseException
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Every interface is implemented at once, but only the overrides that match the constructor that
 * built the object can run without a cast failure on first or second.
 */
open class CompositeHandler : BinaryHandler, ProcessableContent, KeyWrapper, TypeHolder, SignatureVerifier,
    CallbackAdapter, MethodCallHandler, OnFileResponse, Callback, PlatformViewsAccessor, PlatformViewsDelegate,
    StreamListener {

    /**
     * Values set in this class are 0, 4, 5, 15, 17, 19, 25, 26 and 29, plus whatever callers pass
     * to the generic constructors. Branches test 4 in write and getContent, 3 in onMessage, 23 in
     * the messenger constructor, and 12 and 28 in toString.
     */
    open var kind: Int = 0
    /**
     * Untyped slot whose meaning depends on the role: a CameraLog, camera characteristics, a
     * Keystore alias, a callback, a TimestampResponse, a Share, a channel and more.
     */
    open var first: Any? = null
    /**
     * Second untyped slot. It holds the partner object for the role in first, such as the
     * CameraView, HttpCall, PendingCall, Context or raw bytes.
     */
    open var second: Any? = null

    /**
     * Leaves both slots null, so any method that casts a slot to a non-null type throws until the
     * slots are assigned.
     */
    constructor(kind: Int) {

        this.kind = kind
    }

    companion object {

        @JvmField
        val versionParts = intArrayOf(1, 2, 1)

        @JvmField
        var instance: CompositeHandler? = null

        /**
         * Throws IllegalStateException when the sizes differ. For example, length 32 with a
         * 16-byte array gives "Key should be 16 bytes long but is 16"-style text, with name,
         * expected and actual sizes filled in.
         */
        @JvmStatic
        fun checkLength(length: Int, name: String, bytes: ByteArray) {

            if (bytes.size != length) {
                throw IllegalStateException(name + " should be " + length + " bytes long but is " + bytes.size)
            }
        }
    }

    /**
     * Needs the kind-0 camera constructor. The event is logged at level 1 before a
     * FocusEndRunnable carrying gesture, success and point is posted through the CameraView, so
     * listeners run from the posted task rather than inside this call.
     */
    open fun dispatchFocusEnd(gesture: GestureType?, success: Boolean, point: PointF?) {

        (first as CameraLog).log(
            1,
            "dispatchOnFocusEnd",
            gesture,
            success,
            point
        )
        (this.second as CameraView).j.post(FocusEndRunnable(this, success, gesture, point))
    }

    /**
     * Kind 5 keeps the camera id in second and its characteristics in first. A
     * CameraAccessException from getCameraCharacteristics propagates, so no half-filled object is
     * returned.
     */
    @Throws(CameraAccessException::class)
    constructor (cameraId: String, manager: CameraManager) {

        this.kind = 5
        this.second = cameraId
        this.first = manager.getCameraCharacteristics(cameraId)
    }

    /**
     * Kind 26. On API 33 and above the view is prepared before it is stored. Registering this
     * object as the callback's handler lets later callbacks from the host reach it.
     */
    constructor (view: View, inputMethodManager: InputMethodManager, callback: TextInputHost) {

        this.kind = 26

        if (Build.VERSION.SDK_INT >= 33) {

            ApiHelper.prepareView(view)
        }

        this.second = view
        this.first = inputMethodManager
        callback.handler = this
    }

    /**
     * Every listener is called even if earlier ones throw. Listeners that return normally are
     * collected in notified, and each exception becomes a TestFailure with the MECHANISM
     * description. Both lists go to reportFailures once, after the loop. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so listeners added or removed during the loop do not
     * change this pass.
     */
    fun notifyTestSuiteFinished() {

        val description = second as TestDescription
        val notifier = first as TestNotifier

        val listeners =
            notifier.listeners as CopyOnWriteArrayList<TestListener>

        // Both lists are sized to the listener count, the most entries either one can receive.
        val notified = ArrayList<TestListener>(listeners.size)
        val failures = ArrayList<TestFailure>(listeners.size)

        for (listener in listeners) {

            try {

                listener.testSuiteFinished(description)
                notified.add(listener)
            } catch (e: Exception) {
                failures.add(
                    TestFailure(
                        TestDescription.MECHANISM,
                        e
                    )
                )
            }
        }
        notifier.reportFailures(
            notified,
            failures
        )
    }

    /**
     * Aggregates are flattened recursively, so nested MultipleFailures are unpacked too. For
     * example, [A, MultipleFailures[B, C]] fires three separate failures, A, B and C in that
     * order, each paired with the description in second.
     */
    fun reportError(throwable: Throwable?) {

        if (throwable is MultipleFailures) {

            for (th in Collections.unmodifiableList(throwable.failures)) {
                reportError(th)
            }
        } else {

            (first as TestNotifier).fireFailure(
                TestFailure(second as TestDescription, throwable)
            )
        }
    }

    /**
     * Returning null makes Cipher.init in wrapKey and unwrap run without an explicit parameter
     * spec, so the cipher uses its defaults for the RSA PKCS1 transformation.
     */
    fun getParameterSpec(): AlgorithmParameterSpec? {

        return null
    }

    /**
     * Lazily loads the symmetric key. The first call either decodes the Base64 value stored under
     * "cipher_key" or generates keyLength random bytes and stores them. Every later call returns
     * the cached bytes. The result is then checked against the keyLength of the CipherSpec in
     * second, which may differ from the one in the cache. A mismatch, such as a stored 16-byte key
     * against a 32-byte spec, throws instead of returning a key of the wrong size.
     */
    fun loadCipherKey(): ByteArray {

        val keyCache = first as KeyCache

        // The lock covers the check, the generation and the store, so two threads cannot each
        // generate and save a different key.
        val result: ByteArray = synchronized(keyCache) { // Engage a lock only while reading/(re-)storing the key data

            if (!keyCache.loaded) {

                val keyLength = (keyCache.algorithm as CipherSpec).keyLength
                val preferences = keyCache.preferences as SharedPreferences
                val stored = preferences.getString("cipher_key", null)
                val bytes: ByteArray
                if (stored == null) {

                    bytes = ByteArray(keyLength)
                    (keyCache.random as RandomSource).nextBytes(bytes)
                    val editor = preferences.edit()
                    editor.putString("cipher_key", Base64.encodeToString(bytes, 0))
                    // commit writes synchronously, so the new key is persisted before it is used
                    // for encryption. If it were lost, data encrypted with it could not be read
                    // back.
                    editor.commit()
                } else {

                    // A stored key is decoded without checking its length here; the checkLength
                    // call below rejects a key of the wrong size.
                    bytes = Base64.decode(stored, 0)
                }
                keyCache.value = bytes
            }
            keyCache.loaded = true

            keyCache.value as ByteArray
        }

        val keyLength = (this.second as CipherSpec).keyLength

        checkLength(keyLength, "Key", result)

        return result
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, NoSuchPaddingException::class)
    fun createRsaCipher(): Cipher {

        // Asks for a specific provider by name, so on a device without that provider this throws
        // NoSuchProviderException instead of falling back to another one.
        return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
    }

    override fun setDebugEnabled(enabled: Boolean) {

        (first as io.flutter.plugin.platform.c).w.a.r = enabled
    }

    /**
     * The same bridge is installed in first and in the hybrid controller's accessibility field, so
     * views on both paths report to one listener.
     */
    override fun setViewListener(bridge: io.flutter.view.f) {

        (first as io.flutter.plugin.platform.c).i.a = bridge
        (this.second as HybridViewsController).accessibility.bridge = bridge
    }

    /**
     * Routing rule shared by the view methods below: ids that the HybridViewsController finds are
     * handled by its viewHandler, and all other ids are passed to the object in first.
     */
    override fun resizeView(viewId: Int, value: Int) {

        val controller = second as HybridViewsController

        if (controller.findView(viewId) != null) {
            controller.viewHandler.resize(viewId, value)
        } else (first as io.flutter.plugin.platform.c).w.c(viewId, value)
    }

    override fun getJavaType(): Type? {

        return first as Type?
    }

    /**
     * Passed straight to first with no hybrid lookup.
     */
    override fun getViewId(request: ViewRequest?): Long {

        return (first as io.flutter.plugin.platform.c).w.o(request)
    }

    /**
     * Ids found by the hybrid controller return false. Only unknown ids are answered by the object
     * in first.
     */
    override fun hasView(viewId: Int): Boolean {

        val controller = this.second as HybridViewsController
        if (controller.findView(viewId) != null) {
            return false
        } else return (first as io.flutter.plugin.platform.c).q(viewId)
    }

    override fun clearView(viewId: Int) {

        val controller = this.second as HybridViewsController
        if (controller.findView(viewId) != null) {

            controller.viewHandler.clear(viewId)
        } else (first as io.flutter.plugin.platform.c).w.r(viewId)
    }

    /**
     * Creation is forwarded only when the hybrid controller has no view for the id. For a known id
     * this method does nothing, so result is not touched.
     */
    override fun onViewCreated(request: ViewCreationRequest, result: ViewCreationResult?) {

        val controller = this.second as HybridViewsController

        if (controller.findView(request.viewId) == null) {

            (first as io.flutter.plugin.platform.c).w.i(request, result)
        }
    }

    override fun onViewFocusChanged(request: ViewRequest?) {

        (first as io.flutter.plugin.platform.c).w.k(request)
    }

    /**
     * Scrolling is forwarded only for ids the hybrid controller does not know; for known ids the
     * call does nothing.
     */
    override fun onViewScrolled(viewId: Int, left: Double, top: Double) {

        val controller = this.second as HybridViewsController
        if (controller.findView(viewId) == null) {
            (first as io.flutter.plugin.platform.c).w.p(viewId, left, top)
        }
    }

    override fun getViewById(viewId: Int): View? {

        val controller = this.second as HybridViewsController
        return if (controller.findView(viewId) != null) {
            // findView is called a second time to return the view that the condition already
            // found.
            controller.findView(viewId)
        } else (first as io.flutter.plugin.platform.c).l(viewId)
    }

    /**
     * The object in first is detached before the hybrid controller.
     */
    override fun detachViews() {

        (first as io.flutter.plugin.platform.c).t()
        (this.second as HybridViewsController).detach()
    }

    /**
     * Touches go to the hybrid handler when it owns the view id and to first otherwise.
     */
    override fun onTouchEvent(touch: TouchEvent) {

        val controller = this.second as HybridViewsController
        if (controller.findView(touch.viewId) != null) {
            controller.viewHandler.touch(touch)
        } else (first as io.flutter.plugin.platform.c).w.m(touch)
    }

    override fun disposeView(viewId: Int) {

        val controller = this.second as HybridViewsController
        if (controller.findView(viewId) != null) {
            controller.viewHandler.dispose(viewId)
        } else (first as io.flutter.plugin.platform.c).w.j(viewId)
    }

    /**
     * Encrypts the AES key with the RSA public key stored under the alias in first. The key is
     * read from the certificate because a Keystore key-pair entry gives its public half through
     * the certificate. Pairs with unwrap, which reverses this with the private key under the same
     * alias. A missing alias throws a plain Exception.
     */
    override fun wrapKey(key: SecretKeySpec): ByteArray? {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        val alias = first as String

        val certificate = keyStore.getCertificate(alias)
            ?: throw Exception("No certificate found under alias: $alias")

        val publicKey =
            certificate.getPublicKey() ?: throw Exception("No key found under alias: $alias")

        val cipher = createRsaCipher()
        cipher.init(Cipher.WRAP_MODE, publicKey, getParameterSpec())
        return cipher.wrap(key)
    }

    /**
     * Checks a timestamp response against its request. With a token in second, it checks the
     * nonce, the status, the digest and algorithm of the message imprint, and the presence of a
     * signing-certificate attribute. Without a token, it rejects statuses that promise one. Any
     * failed check throws TimestampValidationException.
     */
    fun verifyTimestamp(request: TimestampRequest) {

        val token = second as TimestampToken?

        if (token != null) {

            val tokenInfo = token.tokenInfo

            // The nonce is compared only when the request carried one. For example, request nonce
            // 5 against token nonce 7 throws, while a request without a nonce skips this check.
            if ( //Nonce
                request.request.nonce?.getValue() != null &&
                request.request.nonce?.getValue() != (tokenInfo.info as TimestampInfo).nonce?.getValue()
            ) throw TimestampValidationException("response contains wrong nonce value.")

            // Only statuses 0 and 1 may come with a token. Any other status alongside a token is
            // treated as a failed request.
            if (getTimestampStatus() != 0 &&
                getTimestampStatus() != 1
            ) throw TimestampValidationException("time stamp token found in failed request.")

            //Check that message digest algorithm and digest value matches
            if (!CommonUtils.bytesEqual(
                    CommonUtils.cloneBytes(
                        request.request.messageImprint.digest
                    ),
                    CommonUtils.cloneBytes(
                        (tokenInfo.info as TimestampInfo).messageImprint.digest
                    )
                )
            ) throw TimestampValidationException("response for different message imprint digest.")

            if (!(tokenInfo.info as TimestampInfo).messageImprint
                    .algorithm.id.sameAs(request.request.messageImprint.algorithm.id)
            ) throw TimestampValidationException("response for different message imprint algorithm.")

            //A signing certificate attribute must be present
            val signedAttrs = token.signer.signedAttributes()
            // Either version of the signing-certificate attribute is enough; only when both are
            // missing is the token rejected.
            val signingCertificate = signedAttrs.get(PkcsIdentifiers.SIGNING_CERTIFICATE)

            val signingCertV2 = signedAttrs.get(PkcsIdentifiers.SIGNING_CERTIFICATE_V2)

            if (signingCertificate == null && signingCertV2 == null) {

                throw TimestampValidationException("no signing certificate attribute present.")
            }
        } else { //Timestamp Token Expected

            // This is the reverse rule: a status of 0 or 1 with no token means a token was
            // expected but not returned.
            if (getTimestampStatus() == 0 ||
                getTimestampStatus() == 1
            ) throw TimestampValidationException("no time stamp token found and one expected.")
        }
    }

    /**
     * Decrypts wrapped bytes with the private key under the alias in first and rebuilds them as an
     * AES secret key. This is the inverse of wrapKey.
     */
    @Throws(Exception::class)
    override fun unwrap(bytes: ByteArray): Key? {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        val alias: String = first as String

        val key: Key? = keyStore.getKey(alias, null)
            ?: throw Exception("No key found under alias: $alias")

        // getKey can return a non-private entry, such as a secret key. This check rejects it
        // before the cipher would fail on it.
        if (!(key is PrivateKey)) throw Exception("Not an instance of a PrivateKey")

        val privateKey = key

        val cipher = createRsaCipher()
        cipher.init(Cipher.UNWRAP_MODE, privateKey, getParameterSpec())

        return cipher.unwrap(bytes, "AES", Cipher.SECRET_KEY)
    }

    /**
     * Forwards transport failures to the ResponseCallback in first, with the HttpCall from second
     * in place of the raw call. Any throwable from the callback goes to CommonUtils.throwIfFatal
     * and, if that returns, is printed rather than propagated.
     */
    override fun onFailure(call: Call, e: IOException) {

        try {

            (first as ResponseCallback).onFailure(second as HttpCall, e)
        } catch (th: Throwable) {

            CommonUtils.throwIfFatal(th)
            th.printStackTrace()
        }
    }

    /**
     * Parsing runs in its own try. A parse error is reported through onFailure and the method
     * returns, so onResponse is never called for that response. An exception thrown by onResponse
     * itself is only printed and never turned into an onFailure call.
     */
    override fun onResponse(call: Call, response: Response) {

        val responseCallback = first as ResponseCallback
        val httpCall = second as HttpCall

        var processResponse: ParsedResponse

        try {

            processResponse = httpCall.parseResponse(response)
        } catch (th: Throwable) {

            CommonUtils.throwIfFatal(th)

            try {

                responseCallback.onFailure(httpCall, th)
            } catch (th2: Throwable) {

                CommonUtils.throwIfFatal(th2)
                th2.printStackTrace()
            }
            return
        }

        try {

            responseCallback.onResponse(httpCall, processResponse)
        } catch (th3: Throwable) {

            CommonUtils.throwIfFatal(th3)
            th3.printStackTrace()
        }

    }

    /**
     * Reads the status from the TimestampResponse that the stream constructor puts in first.
     * verifyTimestamp calls this for its status checks.
     */
    open fun getTimestampStatus(): Int {

        return (first as TimestampResponse).statusInfo.status.getValue().toInt()
    }

    /**
     * Stops location updates and clears the sink, so no event reaches a listener after it has
     * cancelled.
     */
    override fun onCancel() {

        val handler = first as LocationUpdates

        handler.fusedLocationClient.removeLocationUpdates(handler.locationCallback)
        (first as LocationUpdates).eventSink = null
    }

    /**
     * Kind 4 writes the raw bytes unchanged. Other kinds write ASN.1: a DerSequence writes the
     * full DER encoding of each element one after another, with tags and lengths included. Any
     * other value writes only its content octets.
     */
    override fun write(byteArrayOutputStream: OutputStream) {

        when (kind) {

            4 ->
                byteArrayOutputStream.write(second as ByteArray)

            else -> {

                val value = second as Asn1Value

                if (value is DerSequence) {

                    for (element in DerSequence.from(value)) {
                        byteArrayOutputStream.write((element as EncodableValue).toPrimitive().encoded("DER"))
                    }
                } else {

                    val der = value.toPrimitive().encoded("DER")

                    // Skip the tag and the length octets; only the contents are written
                    val read = der[1].toInt() and 255
                    // Short form: for DER bytes 04 03 AA BB CC, der[1] is 3, so offset stays 1 and
                    // the three bytes from index 2 are written. When der[1] has its top bit set,
                    // offset moves past each following byte whose top bit is set before the
                    // content is taken.
                    var offset = 1

                    if (read > 127) {

                        offset = 1
                        while (true) {
                            val read2 = der[offset].toInt() and 255
                            if (read2 > 127) {
                                offset++
                            } else {
                                break
                            }
                        }
                    }

                    // This is the count of bytes after the last length octet, so the write reaches
                    // exactly to the end of the array.
                    val len = der.size - (offset + 1)
                    byteArrayOutputStream.write(der, offset + 1, len)
                }
            }
        }
    }

    /**
     * Changes the process-wide default Locale and the Configuration of the context in second. The
     * kind-15 constructor uses it to switch to English around key generation and switch back
     * afterwards.
     */
    open fun setLocale(locale: Locale) {

        Locale.setDefault(locale)

        val context = second as Context

        val conf = context.getResources().getConfiguration()
        conf.setLocale(locale)

        context.createConfigurationContext(conf)
    }

    override fun createCipher(context: Context?): Cipher? {

        return null
    }

    override fun getOutputStream(): OutputStream? {

        return this.second as OutputStream?
    }

    /**
     * Serves secure-storage method calls using the plugin, result and call held in the PendingCall
     * in second. The write, read and readAll calls retry once when storage.handleError accepts the
     * first exception; if it refuses, the exception is rethrown. Any exception that reaches the
     * outer catch is handled by the reset-on-error rule below.
     */
    override fun onSuccess(result: Any?) {

        val pendingCall = this.second as PendingCall
        val plugin = pendingCall.plugin as SecureStoragePlugin
        val callResult = pendingCall.result as StorageResult
        val call = pendingCall.call as ChannelCall

        try {

            val method: String = call.method!!
            var decoded: String? = null
            when (method) {

                "write" -> {

                    val key = SecureStoragePlugin.getKey(plugin, call)
                    // A missing or null "value" argument gets an error reply and writes nothing.
                    val value = (call.arguments as Map<*, *>)["value"] as String?
                    if (value != null) {

                        val storage = plugin.storage
                        try {
                            storage.write(key, value)
                        } catch (e: Exception) {
                            if (!storage.handleError("write", key, e)) {
                                throw e
                            }
                            storage.write(key, value)
                        }
                        callResult.success(null)
                    } else {

                        callResult.error("null", null, null)
                    }
                }

                "read" -> {

                    val key = SecureStoragePlugin.getKey(plugin, call)
                    // A key that is absent replies null without reading or decrypting anything.
                    if (plugin.storage.preferences.contains(key)) {

                        val storage = plugin.storage
                        var value: String?
                        try {
                            value = storage.preferences.getString(key, null)
                            val options = storage.options
                            // Decryption runs unless skipDecryption is true and decryptAnyway is
                            // false. With skip false, or with skip and anyway both true, the
                            // stored Base64 text is decrypted. With skip true and anyway false,
                            // the stored string is returned as is. A null stored value yields
                            // null.
                            if (!options.skipDecryption || options.decryptAnyway) {
                                if (value != null) {
                                    val bytes = Base64.decode(value, 0)
                                    val plain = storage.cipher.decrypt(bytes)
                                    decoded = String(plain, SecureStorage.CHARSET)
                                }
                                value = decoded
                            }
                        } catch (e: Exception) {
                            if (!storage.handleError("read", key, e)) {
                                throw e
                            }
                            // This repeats the read once after handleError returns true. A second
                            // failure is not caught here and reaches the outer catch.
                            value = storage.preferences.getString(key, null)
                            val options = storage.options
                            if (!options.skipDecryption || options.decryptAnyway) {
                                if (value != null) {
                                    val bytes = Base64.decode(value, 0)
                                    val plain = storage.cipher.decrypt(bytes)
                                    decoded = String(plain, SecureStorage.CHARSET)
                                }
                                value = decoded
                            }
                        }
                        callResult.success(value)
                    } else {

                        callResult.success(null)
                    }
                }

                "readAll" -> {

                    val storage = plugin.storage
                    var all: Any?
                    try {
                        all = storage.readAll()
                    } catch (e: Exception) {
                        if (!storage.handleError("readAll", null, e)) {
                            throw e
                        }
                        all = storage.readAll()
                    }
                    callResult.success(all)
                }

                "containsKey" -> {

                    val key = SecureStoragePlugin.getKey(plugin, call)
                    callResult.success(plugin.storage.preferences.contains(key))
                }

                "delete" -> {

                    val key = SecureStoragePlugin.getKey(plugin, call)
                    val editor = plugin.storage.preferences.edit()
                    editor.remove(key)
                    // apply writes asynchronously, so success is sent before the removal is on
                    // disk. Reads in this process already see the change.
                    editor.apply()
                    callResult.success(null)
                }

                "deleteAll" -> {

                    val editor = plugin.storage.preferences.edit()
                    editor.clear()
                    editor.apply()
                    callResult.success(null)
                }

                "isBiometricAvailable" -> {

                    val storage = plugin.storage
                    var available = false
                    // On API 30 and above, biometric availability needs
                    // BiometricCompat.canAuthenticate to return 0 and a secure device. Below API
                    // 30 only device security is checked.
                    if (Build.VERSION.SDK_INT >= 30) {

                        val biometricManager = storage.context.getSystemService(BiometricManager::class.java)
                        if (biometricManager != null &&
                            BiometricCompat.canAuthenticate(biometricManager) == 0 &&
                            storage.isDeviceSecure()
                        ) {
                            available = true
                        }
                    } else {

                        available = storage.isDeviceSecure()
                    }
                    callResult.success(available)
                }

                "isDeviceSecure" ->
                    callResult.success(plugin.storage.isDeviceSecure())

                else ->
                    callResult.notImplemented()
            }
        } catch (e: Exception) {

            // With resetOnError set in first, every stored entry is cleared and the call succeeds
            // with a message instead of failing. An error is reported only when the clearing
            // itself throws.
            if ((first as StorageOptions).resetOnError) {

                try {

                    val editor = plugin.storage.preferences.edit()
                    editor.clear()
                    editor.apply()
                    callResult.success("Data has been reset")
                } catch (e1: Exception) {

                    PendingCall.reportError(pendingCall, e1)
                }
            } else {

                PendingCall.reportError(pendingCall, e)
            }
        }
    }

    override fun onError(exception: Exception) {

        PendingCall.reportError(this.second as PendingCall, exception)
    }

    /**
     * Removes the Keystore entry under the alias in first; both key halves used by wrapKey and
     * unwrap go with it.
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun deleteKeyEntry() {

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        keyStore.deleteEntry(first as String)
    }

    /**
     * Kind 3 decodes a basic message with the channel's codec and passes it to the MessageListener
     * in first. Every other kind decodes a method call and passes it to the MethodCallHandler in
     * first. In both cases a RuntimeException from the handler is logged and answered, with null
     * or an encoded error that carries the message and stack trace, so the sender still gets a
     * reply.
     */
    override fun onMessage(byteBuffer: ByteBuffer?, reply: MessageReply) {

        when (kind) {

            3 -> {

                val channel = second as MessageChannel
                try {

                    (first as MessageListener).onMessage(
                        (channel.codec as MessageCodec).decode(byteBuffer),
                        ReplyForwarder(this, reply, 4)
                    )
                } catch (e: RuntimeException) {

                    Log.e(
                        "BasicMessageChannel#" + (channel.name as String?),
                        "Failed to handle message",
                        e
                    )
                    reply.send(null)
                }
            }

            else -> {

                val channel = (second as CallChannel)
                // decodeCall runs outside the try, so a decoding exception leaves this method
                // instead of being answered as an error.
                val methodCall = channel.codec.decodeCall(byteBuffer)

                try {

                    (first as MethodCallHandler).onMethodCall(
                        methodCall,
                        ReplyingResult(this, reply, 0)
                    )
                } catch (e2: RuntimeException) {

                    Log.e(
                        "MethodChannel#" + channel.name,
                        "Failed to handle method call",
                        e2
                    )
                    reply.send(
                        channel.codec.encodeError(e2.message, Log.getStackTraceString(e2))
                    )
                }
            }
        }
    }

    /**
     * Kind 17 keeps the Share in first and the ShareResultManager in second for onMethodCall.
     */
    constructor(share: Share, manager: ShareResultManager) {

        kind = 17
        first = share
        second = manager
    }

    /**
     * Builds an RSA key-pair spec under the alias in first for encryption and decryption with
     * PKCS1 padding, ECB mode and SHA-256 digests. The self-signed certificate has subject
     * CN=alias, serial number 1, and a validity window from start to end.
     */
    open fun buildKeyParameters(start: Calendar, end: Calendar): KeyGenParameterSpec? {

        val keyAlias: String = first as String
        return KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setCertificateSubject(
                X500Principal("CN=$keyAlias")
            )
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)

            .setCertificateSerialNumber(
                BigInteger.valueOf(1L)
            )
            .setCertificateNotBefore(
                start.getTime()
            )
            .setCertificateNotAfter(
                end.getTime()
            )

            .build()
    }

    /**
     * The preview size in view coordinates must not be null. If it equals the value held in
     * cameraView.p, the change is only logged. Otherwise a CameraViewTask with selector 1 is
     * posted to ask for a new layout.
     */
    fun onPreviewSizeChanged() {

        val cameraView = (second as CameraView)
        val preview = cameraView.o.previewStreamSize(CoordinateReference.VIEW)
            ?: throw RuntimeException("Preview stream size should not be null here.")

        if (preview == cameraView.p) {

            (first as CameraLog).log(
                1,
                "onCameraPreviewStreamSizeChanged:",
                "swallowing because the preview size has not changed.",
                preview
            )
        } else {

            (first as CameraLog).log(
                1,
                "onCameraPreviewStreamSizeChanged: posting a requestLayout call.",
                "Preview stream size:",
                preview
            )

            cameraView.j.post(CameraViewTask(this, 1)) // request a full layout.
        }
    }

    // Drops tracked events older than the requested one and returns the requested event, if any
    fun popMotionEvent(key: MotionEventKey): MotionEvent? {

        // The queue orders tracked ids ascending, and the array maps each id to its event. For
        // queue [3, 5, 8] and id 5: 3 and its event are dropped, 5 is polled, and event 5 is
        // removed and returned while 8 stays. For id 6, 3 and 5 are dropped, 8 stays, and only an
        // event stored under 6 could be returned.
        val queue = second as PriorityQueue<Long>
        val events = first as LongSparseArray<MotionEvent>
        val id = key.id

        while (!queue.isEmpty() && queue.peek() < id) {
            events.remove(queue.poll())
        }
        if (!queue.isEmpty() && queue.peek() == id) {
            queue.poll()
        }

        val event = events.get(id)
        events.remove(id)
        return event
    }

    /**
     * Each element of the DER sequence is a bit string checked by the Signature at the same index
     * in first. Null entries are skipped. The loop does not stop at a failure, but any failed
     * check makes the result false. An empty sequence returns true. A SignatureException is
     * rethrown as SignatureCheckException.
     */
    override fun verifySignatures(msg: ByteArray?): Boolean {

        try {

            var signatureValid = true

            val sigSet = DerSequence.from(msg)
            for (i in 0 until sigSet.size()) {

                val signature = (first as Array<Signature?>)[i]
                if (signature == null) {
                    continue
                }

                val sigData = BitString.from(sigSet.get(i))
                if (!signature.verify(sigData.octets())) {
                    signatureValid = false
                }
            }

            return signatureValid
        } catch (e: SignatureException) {
            throw SignatureCheckException("exception obtaining signature: " + e.message, e)
        }
    }

    /**
     * The Keystore alias is derived from the app's package name. For example, com.example.app
     * gives "com.example.app.FlutterSecureStoragePluginKey".
     */
    open fun getPreferenceKey(): String {

        return (second as Context).packageName + ".FlutterSecureStoragePluginKey"
    }

    /**
     * Logs the failure and posts a DispatchRunnable with selector 10, so error listeners run from
     * the CameraView's posted task.
     */
    open fun dispatchError(error: CameraFailure) {

        (first as CameraLog).log(1, "dispatchError", error)

        (this.second as CameraView).j.post(DispatchRunnable(this, error, 10))
    }

    /**
     * When the collection logged as processors is empty, the frame is released at once so it is
     * not held. Otherwise a DispatchRunnable with selector 9 hands it to the CameraView's
     * executor.
     */
    open fun dispatchFrame(frame: PreviewFrame) {

        (first as CameraLog).log(
            0, "dispatchFrame:",
            frame.timestamp(),
            "processors:", (this.second as CameraView).s.size
        )

        val cameraView = this.second as CameraView
        if (cameraView.s.isEmpty()) {

            frame.release()
        } else {

            cameraView.k_2.execute(
                DispatchRunnable(this, frame, 9)
            )
        }
    }

    /**
     * The sink is stored before any check, so the later permission result or location updates can
     * report to it. With no activity the call fails with NO_ACTIVITY. Otherwise updates start at
     * once when permission is held, or permission is requested first.
     */
    override fun requestAuth(arguments: Any?, sink: ResultSink) {

        (first as LocationUpdates).eventSink = sink

        if ((first as LocationUpdates).activity == null) {

            sink.fail("NO_ACTIVITY", null)
            return
        }

        if ((first as LocationUpdates).hasPermission()) {

            (first as LocationUpdates).startLocationUpdates()
        } else {

            (first as LocationUpdates).requestPermission()
        }
    }

    /**
     * Non-map arguments throw before any state changes. If isReady was true, compareAndSet flips
     * it to false. Otherwise the previous pending callback is first completed with the unavailable
     * marker. In both branches isReady ends false and the new result becomes the pending callback.
     */
    override fun onMethodCall(call: ChannelCall, result: ChannelResult) {

        if (call.arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }

        val manager = second as ShareResultManager

        val shareInProgress: Boolean = manager.isReady.compareAndSet(true, false)
        if (shareInProgress) {

            SharePlusPendingIntent.a = ""
            manager.isReady.set(false)

            manager.callback = result as ReplyingResult
        } else {

            val previous = manager.callback
            previous?.success("dev.fluttercommunity.plus/share/unavailable")

            SharePlusPendingIntent.a = ""
            manager.isReady.set(false)

            manager.callback = result as ReplyingResult
        }

        try {

            val method = call.method
            if (method != null) {

                val share = first as Share
                // Each hash branch also compares the full method string. A name that matches no
                // branch falls through to notImplemented.
                when (method.hashCode()) {
                    -1811378728 -> if (method == "shareFiles") {

                        // A missing paths argument throws here. The catch below turns that into a
                        // "Share failed" error and restores the manager state.
                        val paths = call.argument<List<String?>>("paths")!!
                        val mimeTypes =
                            call.argument<List<String?>>("mimeTypes")
                        share.shareFiles(call.argument<String?>("text"), call.argument<String?>("subject"), paths, mimeTypes)
                        return
                    }

                    -743768819 -> if (method == "shareUri") {

                        // The uri string is shared as plain text with no subject.
                        share.share(call.argument<Any?>("uri") as String, null)
                        return
                    }

                    109400031 -> if (method == "share") {

                        share.share(call.argument<Any?>("text") as String, call.argument<String?>("subject"))
                        return
                    }
                }
            }
            (result as ReplyingResult).notImplemented()
        } catch (throwable: Throwable) {

            // On failure the manager is marked ready again and the callback cleared, so the next
            // share is not answered with the unavailable marker.
            manager.isReady.set(true)
            manager.callback = null
            (result as ReplyingResult).error("Share failed", throwable.message, throwable)
        }
    }

    /**
     * Kind 0 camera dispatcher: the CameraView goes in second, and a CameraLog tagged with this
     * class's simple name goes in first.
     */
    constructor(cView: CameraView) {

        this.kind = 0
        this.second = cView
        this.first = CameraLog.create(CompositeHandler::class.java.simpleName)
    }

    /**
     * Kind 4 returns the raw bytes after passing them through CommonUtils.cloneBytes. Every other
     * kind returns the ASN.1 value from second.
     */
    override fun getContent(): Any? {

        return when (kind) {

            4 -> {

                CommonUtils.cloneBytes(
                    this.second as ByteArray
                )
            }

            else -> {

                this.second as Asn1Value?
            }
        }
    }

    override fun getContentType(): ObjectIdentifier? {

        return first as ObjectIdentifier?
    }

    /**
     * The first reply wins. ReplyState allows at most one result across onError and onSuccess. For
     * example, onSuccess followed by onError sends only true.
     */
    override fun onError(throwable: Throwable) {

        throwable.printStackTrace()
        val state = first as ReplyState
        if (!state.replied) {

            (second as ResultHolder).result.success(false)
            state.replied = true
        }
    }

    override fun onSuccess() {

        val state = first as ReplyState
        if (!state.replied) {

            (second as ResultHolder).result.success(true)
            state.replied = true
        }
    }

    /**
     * Kind 25. The flutter/processtext channel is created with a ChannelHandlerAdapter using
     * selector 26. Only the PackageManager is kept, in first.
     */
    constructor (messenger: MessengerHost, packageManager: PackageManager) {

        this.kind = 25
        val handler = ChannelHandlerAdapter(this, 26)
        this.first = packageManager
        CallChannel(
            messenger,
            "flutter/processtext",
            StandardCodec.INSTANCE
        ).setHandler(handler)
    }

    /**
     * With an Executor in second, the call is wrapped so its callbacks run on that executor.
     * Otherwise the call is returned unchanged.
     */
    override fun wrapCallback(call: HttpCall?): Any? {

        val executor = this.second as Executor?
        return if (executor != null) ExecutorCall(executor, call) else call
    }

    override fun toString(): String {

        return when (kind) {

            12 -> "ScriptRecord[scriptTag=" + (first as String?) + "]"

            28 -> "${first as ErrorScope?}: ${(second as Throwable).message}"

            else -> super.toString()
        }
    }

    /**
     * Kind 29 parses a DER timestamp response into first. When a token is present, it checks the
     * content type, requires exactly one signer, and extracts the token info by writing the signed
     * content to a buffer. It then parses genTime and the signing-certificate ids, and stores the
     * token in second. Without a token, second stays null, which verifyTimestamp treats as no
     * token.
     */
    @Throws(IOException::class, TimestampException::class)
    constructor(stream: InputStream) {

        this.kind = 29
        val response: TimestampResponse
        try {
            response = TimestampResponse.from(DerReader(stream).readObject())
        } catch (e: IllegalArgumentException) {
            throw TimestampException("malformed timestamp response: $e", e)
        } catch (e: ClassCastException) {
            throw TimestampException("malformed timestamp response: $e", e)
        }
        first = response
        val tokenContent = response.token
        if (tokenContent != null) {

            val signedData: SignedContent
            try {
                signedData = SignedContent(tokenContent)
            } catch (e: ContentException) {
                throw TimestampException("TSP parsing error: " + e.message, e.underlying)
            }
            val token = TimestampToken()
            token.signedData = signedData
            if (signedData.structure.encapsulated.contentType.identifier != PkcsIdentifiers.TIMESTAMP_TOKEN_INFO.identifier) {
                throw TimestampValidationException("ContentInfo object not for a time stamp.")
            }
            val signers = signedData.signerStore().signers()
            // A token must have exactly one signer, the TSA; zero or several signers are rejected.
            if (signers.size != 1) {
                throw IllegalArgumentException(
                    "Time-stamp token signed by " + signers.size +
                        " signers, but it must contain just the TSA signature."
                )
            }
            val signer = signers.iterator().next() as SignerInfo
            token.signer = signer
            try {

                val content: ProcessableContent = signedData.content
                val buffer = ByteArrayOutputStream()
                content.write(buffer)
                val info = TimestampInfo.from(DerPrimitive.fromBytes(buffer.toByteArray()))
                val tokenInfo = TimestampTokenInfo()
                tokenInfo.info = info
                try {
                    // The parsed date is not kept; the call only makes an unparsable genTime fail
                    // here rather than later.
                    info.genTime.date()
                } catch (e: ParseException) {
                    throw TimestampException("unable to parse genTime field")
                }
                token.tokenInfo = tokenInfo

                // The version-1 attribute is preferred. The version-2 attribute is read only when
                // version 1 is absent, and having neither throws.
                val signingCertificate = signer.signedAttributes().get(PkcsIdentifiers.SIGNING_CERTIFICATE)
                if (signingCertificate != null) {

                    val certs = SigningCertificate.from(signingCertificate.values.elements[0]).certs
                    val ids = arrayOfNulls<CertId>(certs.size())
                    for (i in 0 until certs.size()) {
                        ids[i] = CertId.from(certs.get(i))
                    }
                    CertId.from(ids[0])
                } else {

                    val signingCertV2 = signer.signedAttributes().get(PkcsIdentifiers.SIGNING_CERTIFICATE_V2)
                        ?: throw TimestampValidationException("no signing certificate attribute found, time stamp invalid.")
                    val certs = SigningCertificateV2.from(signingCertV2.values.elements[0]).certs
                    val ids = arrayOfNulls<CertIdV2>(certs.size())
                    for (i in 0 until certs.size()) {
                        ids[i] = CertIdV2.from(certs.get(i))
                    }
                    CertIdV2.from(ids[0])
                }
            } catch (e: ContentException) {
                throw TimestampException(e.message, e.underlying)
            }
            second = token
        }
    }

    /**
     * Generic slot constructor with the order first, kind, second. The flag is not read.
     */
    constructor(first: Any?, kind: Int, second: Any?, flag: Boolean) {

        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * This overload takes its arguments in a different order, second then first then kind, so
     * callers must match it.
     */
    constructor(second: Any?, first: Any?, kind: Int) {

        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Kind 4 with content type DATA: write emits these bytes unchanged and getContent returns
     * them.
     */
    constructor(bytes: ByteArray) : this(CmsIdentifiers.DATA, 4, bytes, false)

    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class, UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Kind 15. second is set before getPreferenceKey runs because that method reads the Context
     * from it. A new RSA pair is generated when either the key or the certificate for the alias is
     * missing. It is valid for 25 years from now, and the default locale is temporarily English,
     * restored in finally even if generation throws.
     */
    constructor(context: Context) {

        this.kind = 15
        this.second = context
        val alias = getPreferenceKey()
        this.first = alias
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val key = keyStore.getKey(alias, null)
        val certificate = keyStore.getCertificate(alias)
        if (key == null || certificate == null) {

            val locale = Locale.getDefault()
            try {
                setLocale(Locale.ENGLISH)
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                end.add(Calendar.YEAR, 25)
                val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                generator.initialize(buildKeyParameters(start, end))
                generator.generateKeyPair()
            } finally {
                setLocale(locale)
            }
        }
    }

    /**
     * Kind 19 starts with an empty event map and id queue for popMotionEvent.
     */
    constructor() {

        kind = 19
        first = LongSparseArray<MotionEvent>()
        second = PriorityQueue<Long>()
    }

    /**
     * Kind 23 binds flutter/platform_views_2 with the standard codec and handler selector 25. Any
     * other kind binds flutter/localization with the JSON codec and selector 19. The channel is
     * kept in first.
     */
    constructor(messenger: MessengerHost, kind: Int) {

        this.kind = kind
        when (kind) {

            23 -> {

                val handler = ChannelCallHandler(this, 25)
                val channel = CallChannel(messenger, "flutter/platform_views_2", StandardCodec.INSTANCE)
                this.first = channel
                channel.setHandler(handler)
            }

            else -> {

                val handler = ChannelCallHandler(this, 19)
                val channel = CallChannel(messenger, "flutter/localization", JsonCodec.INSTANCE)
                this.first = channel
                channel.setHandler(handler)
            }
        }
    }
}
