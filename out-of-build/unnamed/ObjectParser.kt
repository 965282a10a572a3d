/*
 * Decodes BER/DER-style ASN.1 objects from an InputReader, tokenizes PostScript/PDF-style byte
 * buffers, and also backs image-plane, view content-sensitivity and orientation helpers, all in
 * one class whose constructors each set a different kind. The fields kind, source, offset and
 * extra are reused with a different meaning per kind. Methods cast source and extra to the type
 * their kind stored, so a method called on an instance built by another constructor throws
 * ClassCastException once the cast runs. ASN.1 decoding goes from readAll or readTagged into
 * readObject, which builds a nested ObjectParser over a bounded or length-delimited stream for
 * each constructed value, all sharing one arena. The tokenizer holds one token of lookahead in
 * extra: the ByteArray constructor primes it, popPending returns it and reads the next one, and
 * hasType peeks at it.
 */
package unnamed

import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * The constructor that built an instance is recorded in kind: 0 ASN.1 stream, 1 five-slot array, 2
 * string triple, 3 image reader, 4 orientation listener, 5 view lookup, 6 byte tokenizer.
 */
class ObjectParser {
    /**
     * Fixed at construction; only toString branches on it, while every other method relies on the
     * caller to use the matching kind.
     */
    @JvmField
    val kind: Int

    /**
     * Per kind: InputReader (0), the shared array (1), first string (2), ImageReader (3), listener
     * list (4), FragmentActivity (5) or ByteBuffer (6).
     */
    @JvmField
    var source: Any?

    @JvmField
    var offset = 0

    /**
     * Per kind: the decoding arena (0), the same array as source (1), second string (2),
     * ByteBufferAllocator (3), DeviceOrientationListener (4), ListenerAdapter (5) or the pending
     * lookahead token, null at end of input (6).
     */
    @JvmField
    var extra: Any?

    /**
     * Constructs an [ObjectParser] reading ASN.1 objects from the given stream.
     * @param buffers the stream to read from
     * @param totalDepth the length limit of the stream
     * @param arena the shared buffers used while decoding primitives
     */
    constructor(
        buffers: InputReader,
        totalDepth: Int,
        arena: Array<ByteArray>
    ) {
        kind = 0
        source = buffers
        // The limit is kept in offset and handed to TagDecoder.readLength and to every nested
        // parser that readObject builds.
        offset = totalDepth
        // The arena passes unchanged to nested parsers and to TagDecoder.decodeConstructed, so
        // every level of one decode shares it.
        extra = arena
    }

    constructor(activity: FragmentActivity, listeners: List<*>) {
        kind = 4
        source = listeners
        // The listener receives this instance while construction is still running; extra is
        // assigned only after the listener exists, and enable runs last.
        val que = DeviceOrientationListener(
            this,
            activity.applicationContext
        )
        extra = que
        que.enable()
    }

    /**
     * toString joins the three values with hyphens: ("a", "b", 3) gives "a-b-3".
     */
    constructor(first: String, second: String, number: Int) {
        kind = 2
        source = first
        extra = second
        offset = number
    }

    constructor(viewId: Int, activity: FragmentActivity, adapter: ListenerAdapter) {
        kind = 5
        source = activity
        // offset holds the view id that getContentSensitivity and setContentSensitivity look up in
        // the activity.
        this.offset = viewId
        extra = adapter
        // The adapter keeps a back-reference to this instance through owner.
        adapter.owner = this
    }

    constructor() {
        kind = 1
        // source and extra refer to the same five-slot array, so a write through one is visible
        // through the other.
        source = arrayOfNulls<Any>(5)
        extra = source
    }

    constructor(width: Int, height: Int, format: Int) {
        kind = 3
        offset = format
        // A requested format of 17 opens the reader with 35, but offset keeps the requested value;
        // the reader holds at most one image at a time.
        source = ImageReader.newInstance(width, height, if (format == 17) 35 else format, 1)
        extra = ByteBufferAllocator(
            15
        )
    }

    /**
     * Only kind 2 gets the joined form; every other kind falls back to the default Object text.
     */
    override fun toString(): String {
        when (kind) {
            2 -> {
                return "${source as String}-${extra as String}-$offset"
            }
            else -> {
                return super.toString()
            }
        }
    }

    fun getContentSensitivity(): Int {
        // On API 35 and above the view is found by the id in offset, and a missing view throws
        // IllegalArgumentException; older devices get the fixed value 2 with no lookup.
        if (Build.VERSION.SDK_INT >= 35) {
            val view =
                (source as FragmentActivity).findViewById<View>(offset)
                    ?: throw IllegalArgumentException(
                        Helpers.formatMessage(offset, "FlutterView with ID ", "not found")
                    )
            return view.contentSensitivity
        }
        return 2
    }

    /**
     * Sets the content sensitivity of the Flutter view.
     *
     * **Note:** isSupported() should be called before this method.
     *
     * @param value The content sensitivity value to set.
     */
    fun setContentSensitivity(value: Int) {
        if (Build.VERSION.SDK_INT >= 35) {
            val view =
                (source as FragmentActivity).findViewById<View>(offset)
                    ?: throw IllegalArgumentException(
                        Helpers.formatMessage(offset, "FlutterView with ID ", "not found")
                    )
            // An unchanged value returns early, so no redraw is requested.
            if (view.contentSensitivity == value) {
                return
            }
            view.contentSensitivity = value
            // Schedules a redraw once the new sensitivity is set.
            view.invalidate()
            return
        }
        // Below API 35 this always throws, unlike the getter, which returns a fixed value there.
        throw IllegalStateException(
            "isSupported() should be called before attempting to set content sensitivity as it is not supported on this device."
        )
    }

    @Throws(IOException::class)
    fun readChar(): Char {
        try {
            return ((source as ByteBuffer).get()).toInt().toChar()
        } catch (ex: BufferUnderflowException) {
            throw IOException("Premature end of buffer reached")
        }
    }

    /**
     * Maps offset, read as an angle, onto four values: 225–314 gives 1, 135–224 gives 2, 45–134
     * gives 3, and everything else, including 315 and above, 0–44 and negatives, gives 0. For
     * example 200 gives 2 and 330 gives 0.
     */
    fun getRotation(): Int {
        return if (offset >= 225 && offset < 315) {
            1
        } else if (offset >= 135 && offset < 225) {
            2
        } else if (offset >= 45 && offset < 135) {
            3
        } else {
            0
        }
    }

    /**
     * Collects characters up to the next whitespace or delimiter; the buffer is marked before each
     * read and reset on a delimiter, so the delimiter stays unread. For "abc/def" it returns "abc"
     * with the position on '/', and it returns null when the buffer is empty or starts at a
     * delimiter.
     */
    @Throws(IOException::class)
    fun readToken(): String? {
        val next = StringBuilder()
        while ((source as ByteBuffer).hasRemaining()) {
            ((source as ByteBuffer)).mark()
            val ch: Char = readChar()
            if (Character.isWhitespace(ch) || ch == '(' || ch == ')' || ch == '<' || ch == '>' || ch == '[' || ch == ']') {
                (source as ByteBuffer).reset()
                break
            }
            if (ch == '{' || ch == '}' || ch == '/' || ch == '%') {
                (source as ByteBuffer).reset()
                break
            }
            next.append(ch)
        }
        return if (next.length == 0) {
            null
        } else next.toString()
    }

    /**
     * Returns the next token after skipping whitespace, NUL bytes and % comments, or null at end
     * of buffer; previous is the token just before this one and matters only for RD or -| binary
     * sections.
     */
    @Throws(IOException::class)
    fun readPdfObject(previous: PdfToken?): PdfToken? {
        // encountered records whether the last pass consumed only whitespace or a comment; once
        // the buffer is empty the method returns null, after at most one extra pass.
        var encountered = false
        while (true) {
            var sawWhitespace = false
            val b = (source as ByteBuffer)
            if (b.hasRemaining()) {
                val ch: Char = readChar()
                // A NUL byte is logged and otherwise treated like whitespace.
                if (ch == '\u0000') {
                    Log.w("PdfBox-Android", "NULL byte in font, skipped")
                    sawWhitespace = true
                } else if (Character.isWhitespace(ch)) {
                    sawWhitespace = true
                } else if (ch == '%') {
                    // read until a CR/LF is found
                    while (b.hasRemaining()) {
                        val c: Char = readChar()
                        if (c == '\r' || c == '\n') {
                            sawWhitespace = true
                            break
                        }
                    }
                } else if (ch == '(') {
                    // Literal string: balanced inner parentheses are kept, and the nesting count
                    // lives in offset, which the ByteArray constructor starts at 0. For (a(b)c)
                    // the token text is a(b)c.
                    val string = StringBuilder()
                    while (b.hasRemaining()) {
                        val c: Char = readChar()
                        // Each CR or LF byte becomes one newline.
                        if (c == '\n' || c == '\r') {
                            string.append("\n")
                        } else if (c == '\\') {
                            // An escape whose next character is neither listed nor a digit adds
                            // nothing, so both the backslash and that character are dropped.
                            val c1: Char = readChar()
                            when (c1) {
                                '(' -> string.append('(')
                                ')' -> string.append(')')
                                '\\' -> string.append('\\')
                                'n', 'r' -> string.append("\n")
                                't' -> string.append('\t')
                                'b' -> string.append('\b')
                                'f' -> string.append('\u000c')
                                else -> {}
                            }
                            // A digit after the backslash starts an octal escape that always
                            // consumes exactly three characters: \101 gives 'A' (65). A non-octal
                            // digit such as 8 makes parseInt fail, rethrown as IOException.
                            if (Character.isDigit(c1)) {
                                // octal escape of three digits
                                val chars = charArrayOf(c1, readChar(), readChar())
                                try {
                                    string.append(Integer.parseInt(String(chars), 8).toChar())
                                } catch (ex: NumberFormatException) {
                                    throw IOException(ex)
                                }
                            }
                        } else if (c == '(') {
                            offset++
                            string.append('(')
                        } else if (c == ')') {
                            // A closing parenthesis at depth 0 ends the string; deeper ones are
                            // kept and lower the depth by one.
                            if (offset == 0) {
                                return PdfToken(PdfToken.STRING, string.toString())
                            } else {
                                string.append(')')
                                offset--
                            }
                        } else {
                            string.append(c)
                        }
                    }
                    // the string was not terminated
                    return null
                } else if (ch == ')') {
                    // orphan parenthesis
                    throw IOException("unexpected closing parenthesis")
                } else if (ch == '[') {
                    // Single-character delimiters return at once with the character and its token
                    // type.
                    return PdfToken(ch, PdfToken.ARRAY_OPEN)
                } else if (ch == '{') {
                    return PdfToken(ch, PdfToken.BRACE_OPEN)
                } else if (ch == ']') {
                    return PdfToken(ch, PdfToken.ARRAY_CLOSE)
                } else if (ch == '}') {
                    return PdfToken(ch, PdfToken.BRACE_CLOSE)
                } else if (ch == '/') {
                    // A name is the text after '/' up to the next delimiter; an empty name, as in
                    // "/ " or "//", throws.
                    val token = readToken()
                        ?: throw JpxNotInstalledException("Could not read token at position " + b.position())
                    return PdfToken(PdfToken.NAME, token)
                } else if (ch == '<') {
                    // The second character decides between << and <; if the first '<' is the last
                    // byte, readChar throws IOException.
                    if (readChar() == ch) {
                        return PdfToken(PdfToken.DICT_OPEN, "<<")
                    } else {
                        // single '<', which is illegal but can happen
                        b.position(b.position() - 1)
                        // The position was moved back one byte just above, so the character after
                        // the lone '<' is read again on the next call.
                        return PdfToken(ch, PdfToken.OPERATOR)
                    }
                } else if (ch == '>') {
                    if (readChar() == ch) {
                        return PdfToken(PdfToken.DICT_CLOSE, ">>")
                    } else {
                        // single '>', which is illegal but can happen
                        b.position(b.position() - 1)
                        return PdfToken(ch, PdfToken.OPERATOR)
                    }
                } else {
                    // The do-while(false) is a block that break leaves, falling through to
                    // operator reading from the marked first character. Moving back one byte makes
                    // the already-read character part of the number attempt, and the mark lets a
                    // failed attempt rewind to it.
                    var isNumber = false
                    do {
                        b.position(b.position() - 1)
                        b.mark() // in case there is no number
                        var number = StringBuilder()
                        var c: Char = readChar()
                        if (c == '+' || c == '-') {
                            number.append(c)
                            c = readChar()
                        }
                        // Only digits set isNumber; a bare sign leaves it false.
                        while (Character.isDigit(c)) {
                            number.append(c)
                            c = readChar()
                            isNumber = true
                        }
                        var radix: StringBuilder? = null
                        // A '.' continues the number as a real even without leading digits: "-.5"
                        // gives REAL -.5.
                        if (c == '.') {
                            number.append(c)
                            c = readChar()
                        } else if (c == '#') {
                            // This is a base/radix prefix for integer numbers in PostScript,
                            // '#' is not allowed in PDF (except in names)
                            radix = number
                            number = StringBuilder()
                            c = readChar()
                        } else if (number.length == 0 || !isNumber) {
                            b.reset()
                            break
                        } else if (c != 'e' && c != 'E') {
                            // Digits followed by anything but e or E form an integer, and the
                            // extra character is pushed back: "123 " gives INTEGER 123 with the
                            // space left unread.
                            b.position(b.position() - 1)
                            return PdfToken(PdfToken.INTEGER, number.toString())
                        }
                        // After '.', '#' or an exponent letter the next character must be a digit
                        // or e/E; "1." followed by a space rewinds and becomes the operator "1.".
                        if (Character.isDigit(c)) {
                            number.append(c)
                            c = readChar()
                        } else if (c != 'e' && c != 'E') {
                            b.reset()
                            break
                        }
                        while (Character.isDigit(c)) {
                            number.append(c)
                            c = readChar()
                        }

                        // exponent
                        if ((c == 'E' || c == 'e')) {
                            number.append(c)
                            c = readChar()
                            if ((c == '-')) {
                                number.append(c)
                                c = readChar()
                            }
                            if (!Character.isDigit(c)) {
                                b.reset()
                                break
                            }
                            number.append(c)
                            c = readChar()
                            while (Character.isDigit(c)) {
                                number.append(c)
                                c = readChar()
                            }
                        }
                        // we read one too many bytes, put the last byte back
                        b.position(b.position() - 1)
                        // Radix values are converted to decimal text; a digit invalid for the
                        // base, such as "2#3", makes parseInt throw, reported as IOException.
                        return if (radix != null) {
                            val ts: String = try {
                                Integer.toString(
                                    Integer.parseInt(number.toString(), Integer.parseInt(radix.toString()))
                                )
                            } catch (ex: NumberFormatException) {
                                throw IOException(
                                    "Invalid number '$number'",
                                    ex
                                )
                            }
                            PdfToken(PdfToken.INTEGER, ts)
                        } else {
                            PdfToken(PdfToken.REAL, number.toString())
                        }
                    } while (false)
                    val token = readToken()
                        ?: throw JpxNotInstalledException("Could not read token at position " + b.position())
                    // RD or -| starts a binary section whose byte count is the previous INTEGER
                    // token: after "4 RD " one separator byte is skipped and the next 4 bytes
                    // become a binary token. A missing or negative count, or fewer remaining bytes
                    // than the count, throws IOException.
                    if ("RD" == token || "-|" == token) {
                        if (previous == null || previous.type !== PdfToken.INTEGER) {
                            throw IOException("expected INTEGER before -| or RD")
                        }
                        val len = previous.intValue()
                        if (len < 0) {
                            throw IOException("Invalid length $len before -| or RD")
                        }
                        try {
                            (source as ByteBuffer).get() // read LWSP
                            if (len > (source as ByteBuffer).remaining()) {
                                throw IOException("Premature end of buffer reached")
                            }
                            val binaryData = ByteArray(len)
                            (source as ByteBuffer).get(binaryData)
                            return PdfToken(binaryData)
                        }
                        catch (ex: BufferUnderflowException) {
                            throw IOException("Premature end of buffer reached")
                        }
                    }
                    return PdfToken(PdfToken.OPERATOR, token)
                }
            }
            else if (!encountered) {
                return null // no more data available, no token to return
            }
            encountered = sawWhitespace
        }
    }

    /**
     * Returns the token held in extra and replaces it with the next one, passing the returned
     * token as previous so RD and -| can find their count; once input is exhausted it keeps
     * returning null.
     */
    @Throws(IOException::class)
    fun popPending(): PdfToken? {
        val token = extra as PdfToken?
        extra = readPdfObject(token)
        return token
    }

    /**
     * Peeks without consuming; types are compared by identity, and the result is false when no
     * token is pending.
     */
    fun hasType(type: TokenType?): Boolean {
        val token = extra as PdfToken?
        return token != null && token.type === type
    }

    /**
     * Reads objects until read returns a negative value, passing each value read to readObject as
     * that object's tag. ContentSource results are loaded and all others converted by toPrimitive;
     * an immediately exhausted stream yields Asn1Vector(0).
     */
    @Throws(IOException::class)
    fun readAll(): Asn1Vector {
        val first = (source as InputReader)
        var depth = first.read()
        if (depth < 0) {
            return Asn1Vector(0)
        } else {
            val mute = Asn1Vector()
            do {
                val plugin = readObject(depth)
                mute.add(if (plugin is ContentSource) plugin.load() else plugin.toPrimitive())
                depth = first.read()
            } while (depth >= 0)
            return mute
        }
    }

    /**
     * Collects all remaining objects: exactly one object is stored directly with first argument 3,
     * otherwise the vector, or NullHolder.EMPTY when there are none, with 4. A tagNo of 64 is
     * additionally wrapped in ExplicitWrapper.
     */
    @Throws(IOException::class)
    fun readTagged(
        tagNo: Int,
        secondTag: Int
    ): TaggedHolder {
        val templates = readAll()
        val arenas: TaggedHolder
        if (templates.size == 1) {
            val plugin = templates.get(0)
            arenas = TagSequenceHolder(
                3,
                tagNo,
                secondTag,
                plugin
            )
        }
        else {
            val cursor = if (templates.size < 1) NullHolder.EMPTY else ContentHolder(templates)
            arenas = TagSequenceHolder(
                4,
                tagNo,
                secondTag,
                cursor
            )
        }
        if (tagNo == 64) {
            return ExplicitWrapper(arenas, 0)
        }
        return arenas
    }

    /**
     * Decodes one object whose identifier byte is tag: TagDecoder.tagType gives the type, and
     * TagDecoder.readLength gives the length, with types 3, 4, 8, 16 and 17 flagged to it. Bits of
     * tag follow X.690: 0x20 (32) marks constructed encoding and 0xC0 (192) holds the class.
     */
    @Throws(IOException::class)
    fun readObject(tag: Int): AsnObject {
        val cardSet = source as InputReader
        // A bounded parent stream has exhausted cleared and finish called before the next tag is
        // decoded from it.
        if (cardSet is BoundedSource) {
            cardSet.exhausted = false
            cardSet.finish()
        }
        val sequentialType: Int = TagDecoder.tagType(cardSet, tag)
        val breakFormat =
            (sequentialType == 3 || sequentialType == 4 || sequentialType == 16 || sequentialType == 17 || sequentialType == 8)
        val triggerBounds = offset
        val index: Int = TagDecoder.readLength(cardSet, triggerBounds, breakFormat)

        @Suppress("UNCHECKED_CAST")
        val extrasToDigit = extra as Array<ByteArray>

        // A negative length means indefinite length, accepted only with the constructed bit set.
        if (index < 0) {
            // indefinite-length encoding
            if ((tag and 32) == 0) {
                throw IOException("indefinite-length primitive encoding encountered")
            }

            // The child parser reads through a BoundedSource over the same stream, keeping the
            // same limit and arena.
            val configMin = BoundedSource(
                cardSet, triggerBounds
            )
            val mUnderlying = ObjectParser(configMin, triggerBounds, extrasToDigit)

            val digitSlice = tag and 192

            // Non-universal classes: 64 becomes a DimensionedItem, 128 and 192 a TaggedObject; the
            // type switch below is reached only for class 0.
            if (digitSlice != 0) {
                return if (64 == digitSlice) {
                    DimensionedItem(64, sequentialType, mUnderlying)
                }
                else {
                    TaggedObject(digitSlice, sequentialType, mUnderlying)
                }
            }

            return when (sequentialType) {
                3 -> ObjectIdentifier(mUnderlying)
                4 -> OctetStringObject(mUnderlying)
                8 -> SequenceObject(mUnderlying)
                16 -> SequenceObject(0).also { it.parser = mUnderlying }
                17 -> SequenceObject(1).also { it.parser = mUnderlying }
                else -> {
                    throw DecodeException(ExifLogger.describe(sequentialType, StringBuilder("unknown BER object encountered: 0x")))
                }
            }
        }

        // definite-length encoding

        val limitedDepthSearch = LengthDelimitedSource(cardSet, index, triggerBounds)
        // Masking with 224 checks class and constructed bit together, so only universal primitive
        // objects take this branch: tag 0x04 gives 0 and enters it, while a primitive context tag
        // 0x80 goes to the else branch.
        if ((tag and 224) == 0) {
            // primitive object
            return when (sequentialType) {
                3 -> PrimitiveObject(limitedDepthSearch)
                4 -> OctetStringObject().also { it.source = limitedDepthSearch }
                8 -> throw DecodeException("externals must use constructed encoding (see X.690 8.18)")
                16 -> throw DecodeException("sets must use constructed encoding (see X.690 8.11.1/8.12.1)")
                17 -> throw DecodeException("sequences must use constructed encoding (see X.690 8.9.1/8.10.1)")
                else -> try {
                    // Other universal primitive types are decoded from the delimited bytes using
                    // the shared arena; an IllegalArgumentException there is reported as a
                    // corrupted stream.
                    TagDecoder.decodeConstructed(sequentialType, limitedDepthSearch, extrasToDigit)
                } catch (e: IllegalArgumentException) {
                    throw DecodeException("corrupted stream detected", e, 0)
                }
            }
        } else {
            // Every constructed or tagged value below reads its contents through this child
            // parser, limited to the declared length.
            val iterator = ObjectParser(limitedDepthSearch, limitedDepthSearch.limit, extrasToDigit)
            val controlSlice = tag and 192

            if (controlSlice != 0) {
                // For tag 0xA0 (160) the class is 128 and isProperty is true, so the result is a
                // ConstructedTagged over the child parser.
                val isProperty = ((tag and 32) != 0)

                when (controlSlice) {
                    64 -> {
                        val digit: TaggedHolder
                        if (!isProperty) {
                            // A primitive application-class value reads its contents eagerly and
                            // wraps them as an octet holder inside a DerWrapper.
                            val contents = limitedDepthSearch.readBytes()
                            var wrapped: TaggedHolder = PrimitiveOctet(
                                4,
                                controlSlice,
                                sequentialType,
                                DerOctetString(contents, 0),
                                1
                            )
                            if (controlSlice == 64)
                                wrapped = DerWrapper(wrapped)
                            digit = wrapped
                        } else {
                            // A constructed application-class value decodes all its inner objects
                            // through the child parser before wrapping.
                            val seq = iterator.readAll()
                            val accessTagHolder: TaggedHolder = TaggedHolder.of(controlSlice, sequentialType, seq)
                            digit = accessTagHolder
                        }
                        return digit as DerWrapper
                    }

                    else -> return ConstructedTagged(controlSlice, sequentialType, isProperty, iterator)
                }
            }

            // Universal constructed values get a type-specific object around the child parser; any
            // other type throws DecodeException.
            return when (sequentialType) {
                3 -> ObjectIdentifier(iterator)
                4 -> OctetStringObject(iterator)
                8 -> SequenceObject(iterator)
                16 -> SequenceObject(3).also { it.parser = iterator }
                17 -> SequenceObject(4).also { it.parser = iterator }
                else -> {
                    throw DecodeException(ExifLogger.describe(sequentialType, StringBuilder("unknown DL object encountered: 0x")))
                }
            }
        }
    }

    @Throws(IOException::class)
    constructor(encoded: ByteArray) {
        // Tokenizer over a byte array: offset starts at 0 as the string nesting depth, and the
        // first token is read at once into extra, so a malformed start throws from the
        // constructor.
        kind = 6
        offset = 0
        source = ByteBuffer.wrap(encoded)
        extra = readPdfObject(null)
    }

    /**
     * Packs the three planes of a YUV image into one array: the full Y plane followed by chroma
     * interleaved as V, U, V, U, returned as a single map with bytesPerRow equal to the image
     * width.
     */
    fun convertYuv(cached: Image): ArrayList<HashMap<String, Any?>> {
        val planes: ArrayList<HashMap<String, Any?>> = ArrayList()
        val planesList = cached.planes
        val width = cached.width
        val height = cached.height

        // plane[0] is always Y
        // plane[1] is always U (Cb)
        // plane[2] is always V (Cr)
        val ySize = width * height
        val byteArray = ByteArray(Helpers.scaledSize(ySize, 4, 2, ySize))
        val bufferU = planesList[1].buffer
        val bufferV = planesList[2].buffer
        val offsetV = bufferV.position()
        val originalULimit = bufferU.limit()

        // If U and V are views of one interleaved block, V moved one byte forward matches U
        // without its last byte; for 640×480, V then has 153598 bytes remaining, which is
        // chromaSize - 2, and compareTo returns 0 only for equal remaining contents.
        bufferV.position(offsetV + 1)
        bufferU.limit(originalULimit - 1)

        // The two chroma planes together take half of ySize: 640×480 gives ySize 307200 and
        // chromaSize 153600.
        val chromaSize = ySize * 2 / 4
        // V shifted by one byte equals U when the chroma planes are interleaved
        val uvEquivalent = bufferV.remaining() == chromaSize - 2 && bufferV.compareTo(bufferU) == 0

        // Position and limit are restored so the copies below start from the original ranges.
        bufferV.position(offsetV)
        bufferU.limit(originalULimit)
        if (uvEquivalent) {
            // Data is NV21
            // Full size Y channel and quarter size U+V at end
            planesList[0].buffer[byteArray, 0, ySize]

            val chromaBuffer = planesList[1].buffer
            // Fast path: one V byte at ySize, then chromaSize - 1 bytes from U starting at ySize +
            // 1, which carry the rest of the interleaved block; for 640×480 that fills 307200 + 1
            // + 153599 = 460800 bytes.
            planesList[2].buffer[byteArray, ySize, 1]
            chromaBuffer[byteArray, ySize + 1, chromaSize - 1]
        } else {
            // Otherwise each plane is copied separately by ByteBufferAllocator.copyPlane: Y at
            // offset 0 with 1 as its last argument, V at ySize and U at ySize + 1 with 2, keeping
            // the V-first order of the fast path.
            ByteBufferAllocator.copyPlane(
                planesList[0],
                width,
                height,
                byteArray,
                0,
                1
            )
            ByteBufferAllocator.copyPlane(
                planesList[1],
                width,
                height,
                byteArray,
                ySize + 1,
                2
            )
            ByteBufferAllocator.copyPlane(
                planesList[2],
                width,
                height,
                byteArray,
                ySize,
                2
            )
        }
        val data = ByteBuffer.wrap(byteArray)

        // Only one map is returned, holding bytesPerPixel 1 and the packed array as bytes.
        val planeBuffer = HashMap<String, Any?>()
        planeBuffer["bytesPerRow"] = cached.width
        planeBuffer["bytesPerPixel"] = 1
        planeBuffer["bytes"] = data.array()

        planes.add(planeBuffer)

        return planes
    }

    companion object {
        /**
         * Returns a list with the row stride, pixel stride and bytes of each plane of the image
         */
        @JvmStatic
        fun readPlanes(cached: Image): ArrayList<HashMap<String, Any?>> {
            val planesList = cached.planes
            val planes: ArrayList<HashMap<String, Any?>> = ArrayList()

            for (plane in planesList) {
                val buffer: ByteBuffer = plane.buffer

                // Copies all remaining bytes; the bulk get moves the plane buffer's position to
                // its limit, so reading the same plane again yields no data.
                val bytes = ByteArray(buffer.remaining())
                buffer[bytes, 0, bytes.size]

                val planeBuffer = HashMap<String, Any?>()
                // Strides are passed through unchanged next to the raw bytes, one map per plane in
                // plane order.
                planeBuffer["bytesPerRow"] = plane.rowStride
                planeBuffer["bytesPerPixel"] = plane.pixelStride
                planeBuffer["bytes"] = bytes

                planes.add(planeBuffer)
            }

            return planes
        }
    }
}
