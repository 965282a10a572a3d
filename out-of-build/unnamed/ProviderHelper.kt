/*
 * One class serves several roles, and the kind field chooses its behaviour in convert. The first
 * role is a converter for OkHttp request and response bodies, whose instances are the companion
 * constants with kinds 0 to 8. The second is a JSON-text codec for method calls and result
 * envelopes, built on StringCodec. The third is a resolver that finds an app able to open a
 * downloaded file through a FileProvider content URI. The fourth is a lookup of native libraries
 * inside the base and split APKs. The secondary constructors set kind 20 or 21, and the messenger
 * constructor also registers a handler on a channel. Incoming method calls through onMethodCall
 * are answered with an empty success.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection
import java.nio.ByteBuffer
import java.util.regex.Pattern
import java.util.zip.ZipFile
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * kind only affects convert: 0 to 4 have their own branches, and every other value, including 20
 * and 21, falls into the close-and-return-null branch.
 */
class ProviderHelper(
    @JvmField val kind: Int
) : BodyConverter, MethodCodec, EnvelopeCodec {

    constructor(source: ConverterSource, kind: Int) : this(kind = kind)

    constructor() : this(kind = 20) {
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
        java.util.HashMap<Any, Any>()
    }

    /**
     * A ListenerAdapter built around this instance becomes the message handler of the
     * "flutter/deferredcomponent" channel, which uses StandardCodec, not this class's JSON
     * encoding.
     */
    constructor(messenger: BinaryMessenger) : this(kind = 21) {
        val listener: ListenerAdapter = ListenerAdapter(this, 10)
        val eventBridge: MethodChannel = MethodChannel(messenger, "flutter/deferredcomponent", StandardCodec.INSTANCE)
        eventBridge.setMessageHandler(listener)
        CameraMessenger.getInstance()
        java.util.HashMap<Any, Any>()
    }

    /**
     * Produces the text of {"method": name, "args": wrapped value}. A JSONException is rethrown as
     * IllegalArgumentException, so callers see a single exception type.
     */
    override fun encodeMethodCall(methodCall: Arguments): ByteBuffer {
        try {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("method", methodCall.name)
            jsonObject.put("args", ErrorResults.wrap(methodCall.value))
            val wrapped = ErrorResults.wrap(jsonObject)
            // When wrap yields a bare String, it is quoted so the payload is still valid JSON
            // text; any other value is sent as its toString form.
            return if (wrapped is String) StringCodec.encodeMessage(JSONObject.quote(wrapped)) else StringCodec.encodeMessage(wrapped.toString())
        } catch (e: JSONException) {
            throw IllegalArgumentException("Invalid JSON", e)
        }
    }

    /**
     * Reverses encodeMethodCall: {"method":"open","args":null} becomes Arguments("open", null). A
     * null buffer leads to "Invalid method call: null", and a missing "method" key surfaces as
     * IllegalArgumentException through the catch.
     */
    override fun decodeMethodCall(buffer: ByteBuffer?): Arguments {
        var value: Any? = null
        try {
            val nextValue: Any? = if (buffer == null) {
                null
            } else {
                val tokener: JSONTokener = JSONTokener(StringCodec.decodeMessage(buffer))
                val parsed = tokener.nextValue()
                // Any characters left after the first JSON value make the whole message invalid.
                if (tokener.more()) throw IllegalArgumentException("Invalid JSON")
                parsed
            }
            if (nextValue is JSONObject) {
                val jsonObject: JSONObject = nextValue
                val method = jsonObject.get("method")
                val opt = jsonObject.opt("args")
                // A JSON null for "args" becomes Kotlin null, and so does a missing "args" key,
                // because value stays null.
                if (!JSONObject.NULL.equals(opt)) {
                    value = opt
                }
                if (method is String) {
                    return Arguments(method, value)
                }
            }
            throw IllegalArgumentException("Invalid method call: $nextValue")
        } catch (e: JSONException) {
            throw IllegalArgumentException("Invalid JSON", e)
        }
    }

    /**
     * A success envelope is a one-element array [result], which is the shape decodeEnvelope
     * returns as a value.
     */
    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer? {
        val jsonArray: JSONArray = JSONArray().put(ErrorResults.wrap(result))
        if (jsonArray == null) {
            return null
        }
        val wrapped = ErrorResults.wrap(jsonArray)
        return if (wrapped is String) StringCodec.encodeMessage(JSONObject.quote(wrapped)) else StringCodec.encodeMessage(wrapped.toString())
    }

    /**
     * The failure array has four elements: the literal "error", the message, a JSON null and the
     * stack trace.
     */
    override fun e(message: String?, stackTrace: String?): ByteBuffer? {
        val jsonArray: JSONArray =
            JSONArray().put("error").put(ErrorResults.wrap(message)).put(JSONObject.NULL)
                .put(ErrorResults.wrap(stackTrace))
        if (jsonArray == null) {
            return null
        }
        val wrapped = ErrorResults.wrap(jsonArray)
        return if (wrapped is String) StringCodec.encodeMessage(JSONObject.quote(wrapped)) else StringCodec.encodeMessage(wrapped.toString())
    }

    /**
     * An error envelope is the three-element array [code, message, details], which decodeEnvelope
     * turns into an ErrorEnvelopeException.
     */
    override fun encodeErrorEnvelope(
        errorCode: String?,
        errorMessage: String?,
        errorDetails: Any?
    ): ByteBuffer? {
        val jsonArray: JSONArray =
            JSONArray().put(errorCode).put(ErrorResults.wrap(errorMessage)).put(ErrorResults.wrap(errorDetails))
        if (jsonArray == null) {
            return null
        }
        val wrapped = ErrorResults.wrap(jsonArray)
        return if (wrapped is String) StringCodec.encodeMessage(JSONObject.quote(wrapped)) else StringCodec.encodeMessage(wrapped.toString())
    }

    /**
     * Examples: [5] returns 5 and [null] returns null; ["E1","bad",null] throws
     * ErrorEnvelopeException with code "E1", message "bad" and null details. Any other shape,
     * including a non-string code, throws IllegalArgumentException.
     */
    override fun decodeEnvelope(buffer: ByteBuffer?): Any? {
        try {
            val tokener: JSONTokener = JSONTokener(StringCodec.decodeMessage(buffer))
            val obj = tokener.nextValue()
            if (tokener.more()) throw IllegalArgumentException("Invalid JSON")
            if (obj is JSONArray) {
                val jsonArray: JSONArray = obj
                if (jsonArray.length() == 1) {
                    val opt = jsonArray.opt(0)
                    return if (JSONObject.NULL.equals(opt)) null else opt
                } else if (jsonArray.length() == 3) {
                    val code = jsonArray.get(0)
                    val rawMessage = jsonArray.opt(1)
                    val message: Any? = if (JSONObject.NULL.equals(rawMessage)) null else rawMessage
                    val rawDetails = jsonArray.opt(2)
                    val details: Any? = if (JSONObject.NULL.equals(rawDetails)) null else rawDetails
                    if (code is String && (message == null || message is String)) {
                        throw ErrorEnvelopeException(code, message as String?, details)
                    }
                }
            }
            throw IllegalArgumentException("Invalid envelope: $obj")
        } catch (e: JSONException) {
            throw IllegalArgumentException("Invalid JSON", e)
        }
    }

    /**
     * For example, kind 0 returns obj.toString() and throws on null. Kinds 2 and 3 only cast, kind
     * 4 closes the body and returns Unit, and every other kind closes it and returns null.
     */
    override fun convert(obj: Any?): Any? {
        return when (kind) {
            0 -> obj!!.toString()
            1 -> {
                // The whole body is read into memory and re-wrapped with the same content type and
                // length, so the copy stays readable after the original is closed.
                val responseBody = obj as ResponseBody
                try {
                    val buffer: Buffer = Buffer()
                    responseBody.source().readAll(buffer)
                    ResponseBody.Companion.create(
                        responseBody.contentType(),
                        responseBody.contentLength(),
                        buffer
                    )
                } finally {
                    // The close sits in finally, so the original body is released even when
                    // reading fails.
                    responseBody.close()
                }
            }

            2 -> obj as RequestBody?

            3 -> obj as ResponseBody?

            4 -> {
                (obj as ResponseBody).close()
                Unit
            }

            else -> {
                (obj as ResponseBody).close()
                null
            }
        }
    }

    /**
     * This method is synchronized on the instance. It first asks whether any activity handles the
     * given mimeType. If none does, it guesses a type from the file's leading bytes, then from its
     * name, for example a name ending in ".png" can give "image/png", and retries once with that
     * type. It returns null when nothing matches.
     */
    @Synchronized
    fun resolveOpenIntent(context: Context, path: String, mimeType: String?): Intent? {
        val file = File(path)
        val intent = buildViewIntent(context, mimeType, file)
        val packageManager = context.packageManager
        val activities = packageManager.queryIntentActivities(intent, 0)
        if (activities.size > 0) {
            return intent
        }
        var stream: FileInputStream? = null
        var guessedType: String? = null
        try {
            stream = FileInputStream(path)
            // guessContentTypeFromStream needs a stream that supports mark/reset, which the
            // buffered wrapper provides. Any failure, such as a missing file, is printed and falls
            // through to the name-based guess.
            guessedType = URLConnection.guessContentTypeFromStream(stream.buffered())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // The name-based guess is used only when sniffing the content produced nothing.
        if (guessedType == null) {
            guessedType = URLConnection.guessContentTypeFromName(path)
        }
        if (guessedType != null) {
            val typedIntent = buildViewIntent(context, guessedType, file)
            val typedActivities = context.packageManager.queryIntentActivities(typedIntent, 0)
            if (typedActivities.size > 0) {
                return typedIntent
            }
        }
        return null
    }

    /**
     * Every call gets success(null), whatever its name or arguments.
     */
    override fun onMethodCall(methodCall: Arguments, result: MethodResult) {
        result.success(null)
    }

    companion object {
        @JvmField
        val TO_STRING = ProviderHelper(0)

        @JvmField
        val BUFFERING = ProviderHelper(1)

        @JvmField
        val REQUEST_BODY = ProviderHelper(2)

        @JvmField
        val STREAMING = ProviderHelper(3)

        @JvmField
        val UNIT = ProviderHelper(4)

        // Instances 5 to 8 close the body and return null.
        @JvmField
        val VOID = ProviderHelper(5)

        @JvmField
        val DISCARDING = ProviderHelper(6)

        @JvmField
        val CLOSING = ProviderHelper(7)

        @JvmField
        val NO_RESULT = ProviderHelper(8)

        /**
         * The content URI's authority is the app's package name plus a fixed suffix, and it must
         * match a declared FileProvider. getUriForFile throws IllegalArgumentException for files
         * outside that provider's configured paths. NEW_TASK allows starting the activity from a
         * non-activity context, and the read grant lets the receiving app open the URI.
         */
        @JvmStatic
        fun buildViewIntent(context: Context, mimeType: String?, file: File): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".flutter_downloader.provider",
                    file
                ),
                mimeType
            )
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return intent
        }

        /**
         * A null closeable is ignored and an IOException from close is swallowed.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        /**
         * The APKs are searched in sourceDirectories order, and within each APK the abis are tried
         * in array order. For abis ["arm64-v8a","armeabi-v7a"] and "libfoo.so",
         * "lib/arm64-v8a/libfoo.so" is checked first. The first hit returns an EntryHolder that
         * keeps the ZipFile open for the caller; on a miss the zip is closed and the next APK is
         * tried.
         */
        @JvmStatic
        fun findLibraryInApks(
            context: Context,
            abis: Array<String>,
            libraryName: String,
            loader: LibraryLoader
        ): EntryHolder? {
            for (sourceDir in sourceDirectories(context)) {
                var zipFile: ZipFile? = null
                var attempt = 0
                // Up to five attempts to open the APK.
                while (attempt++ < 5) {
                    try {
                        zipFile = ZipFile(File(sourceDir), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                    }
                }
                // An APK that could not be opened in any attempt is skipped.
                if (zipFile != null) {
                    var pass = 0
                    while (pass++ < 5) {
                        for (abi in abis) {
                            val entryName = "lib" + File.separatorChar + abi + File.separatorChar + libraryName
                            loader.log("Looking for %s in APK %s...", entryName, sourceDir)
                            val entry = zipFile.getEntry(entryName)
                            if (entry != null) {
                                val holder = EntryHolder(2)
                                holder.zipFile = zipFile
                                holder.entry = entry
                                return holder
                            }
                        }
                    }
                    try {
                        zipFile.close()
                    } catch (e: IOException) {
                    }
                }
            }
            return null
        }

        /**
         * Every entry of every APK is matched against lib/<abi>/<libraryName>, and group 1 gives
         * the abi: "lib/x86_64/libfoo.so" adds "x86_64". The HashSet removes duplicates across the
         * base and split APKs and gives no order. APKs that fail to open are skipped.
         */
        @JvmStatic
        fun findAbisWithLibrary(context: Context, libraryName: String): Array<String> {
            val separatorChar = File.separatorChar
            val pattern = Pattern.compile(
                "lib" + separatorChar + "([^\\" + separatorChar + "]*)" + separatorChar + libraryName
            )
            val abis = HashSet<String>()
            for (sourceDir in sourceDirectories(context)) {
                val zipFile: ZipFile
                try {
                    zipFile = ZipFile(File(sourceDir), ZipFile.OPEN_READ)
                } catch (e: IOException) {
                    continue
                }
                try {
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val matcher = pattern.matcher(entries.nextElement().name)
                        if (matcher.matches()) {
                            abis.add(matcher.group(1))
                        }
                    }
                } finally {
                    closeQuietly(zipFile)
                }
            }
            return abis.toTypedArray()
        }

        /**
         * A null or empty splitSourceDirs yields only the base APK's path.
         */
        @JvmStatic
        fun sourceDirectories(context: Context): Array<String> {
            val applicationInfo = context.applicationInfo
            val splitSourceDirs = applicationInfo.splitSourceDirs
            if (splitSourceDirs != null && splitSourceDirs.size != 0) {
                // The base APK comes first, then the split APKs.
                return arrayOf(applicationInfo.sourceDir, *splitSourceDirs)
            }
            return arrayOf(applicationInfo.sourceDir)
        }
    }
}
